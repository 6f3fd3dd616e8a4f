// Stand-in for the Samsung Pen SDK's SpenRecognitionInfo (device SDK, not served):
// describes a recognizer; the stand-in offers none.
package com.samsung.android.sdk.pen.recognition;

public class SpenRecognitionInfo {
    public String name;
}
