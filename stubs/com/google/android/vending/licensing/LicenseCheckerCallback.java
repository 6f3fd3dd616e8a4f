// Stand-in for Google Play licensing's LicenseCheckerCallback (Play library, not served):
// receives the outcome of LicenseChecker.checkAccess.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    // Reason passed to dontAllow when the application is not licensed.
    int NOT_LICENSED = 0x0231;

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
