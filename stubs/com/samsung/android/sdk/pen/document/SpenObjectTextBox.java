// Stand-in for the Samsung Pen SDK's SpenObjectTextBox (device SDK, not served):
// only recognition results are text boxes, and the stand-in never recognises anything.
package com.samsung.android.sdk.pen.document;

public class SpenObjectTextBox extends SpenObjectBase {
    /**
     * Throws; the SDK returns its text.
     */
    public String getText() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }
}
