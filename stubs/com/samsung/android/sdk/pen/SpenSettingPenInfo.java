// Stand-in for the Samsung Pen SDK's SpenSettingPenInfo (device SDK, not served):
// plain holder of the pen colour and size.
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public int color;
    public float size;

    public SpenSettingPenInfo() {
    }
}
