// Stand-in for the Samsung Pen SDK's Spen (device SDK, not served): no pen hardware or
// library exists here, so initialize always reports the device as unsupported.
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {
    public static final int DEVICE_PEN = 0;

    public Spen() {
    }

    /**
     * Always throws DEVICE_NOT_SUPPORTED; the real SDK initializes on supported devices.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pen SDK is not available on this device",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        // Never initialized, so no feature is available.
        return false;
    }
}
