// Stand-in for the OpenPlayer library's DataSource (Opus player, not served):
// wraps the stream the player reads.
package com.audionowdigital.android.openplayer;

import java.io.InputStream;

public class DataSource {
    final InputStream stream;

    public DataSource(InputStream stream) {
        this.stream = stream;
    }
}
