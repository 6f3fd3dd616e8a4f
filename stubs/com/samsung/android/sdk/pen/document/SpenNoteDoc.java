// Stand-in for the Samsung Pen SDK's SpenNoteDoc (device SDK, not served):
// no pen library is present, so a note document can never be created.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.IOException;

public class SpenNoteDoc {
    /**
     * Always throws IOException; the SDK creates a note of this size.
     */
    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        throw new IOException("Samsung Pen SDK is not available");
    }

    public SpenPageDoc appendPage() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void close() throws IOException {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void discard() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }
}
