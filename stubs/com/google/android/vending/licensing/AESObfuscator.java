// Stand-in for Google Play licensing's AESObfuscator (Play library, not served):
// the stand-in policy stores nothing, so no key is made and nothing is encoded or decoded.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
