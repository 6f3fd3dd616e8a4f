// Stand-in for Google Play licensing's LicenseChecker (Play library, not served):
// there is no licence server, so every check is refused as not licensed.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(LicenseCheckerCallback.NOT_LICENSED);
    }
}
