// Stand-in for the Samsung Pen SDK's SpenTextRecognitionManager (device SDK, not served):
// no recognition engine is installed, so it lists none and creates none.
package com.samsung.android.sdk.pen.recognition;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenTextRecognitionManager {
    public SpenTextRecognitionManager(Context context) {
    }

    /**
     * Always empty; the SDK lists installed engines.
     */
    public List<SpenRecognitionInfo> getInfoList(int type, int subType) {
        return new ArrayList<SpenRecognitionInfo>();
    }

    /**
     * Always throws; the SDK creates that engine.
     */
    public SpenTextRecognition createRecognition(SpenRecognitionInfo info)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            SpenCreationFailureException {
        throw new SpenCreationFailureException("Samsung Pen SDK is not available");
    }

    public void destroyRecognition(SpenTextRecognition recognition) {
        // None can have been created.
    }

    public void close() {
        // Nothing is held open.
    }
}
