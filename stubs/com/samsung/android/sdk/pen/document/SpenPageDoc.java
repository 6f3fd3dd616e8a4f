// Stand-in for the Samsung Pen SDK's SpenPageDoc (device SDK, not served):
// pages come only from SpenNoteDoc, which cannot be created here.
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;

/**
 * Every method throws, whereas the SDK edits the page's objects and background.
 */
public class SpenPageDoc {
    SpenPageDoc() {
    }

    public void setBackgroundColor(int color) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void clearHistory() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void removeObject(SpenObjectBase object) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void removeAllObject() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public ArrayList<SpenObjectBase> getObjectList(int type) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }
}
