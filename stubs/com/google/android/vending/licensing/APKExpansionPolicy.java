// Stand-in for Google Play licensing's APKExpansionPolicy (Play library, not served):
// no licence response is ever received, so it holds no expansion files.
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy {
    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void resetPolicy() {
        // Nothing is stored.
    }

    public int getExpansionURLCount() {
        return 0;
    }

    public String getExpansionURL(int index) {
        return null;
    }

    public String getExpansionFileName(int index) {
        return null;
    }
}
