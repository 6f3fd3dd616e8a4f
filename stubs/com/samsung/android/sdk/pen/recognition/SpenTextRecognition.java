// Stand-in for the Samsung Pen SDK's SpenTextRecognition (device SDK, not served):
// recognizers come only from SpenTextRecognitionManager, which offers none here.
package com.samsung.android.sdk.pen.recognition;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method throws, whereas the SDK recognizes handwriting and reports through the
 * ResultListener.
 */
public class SpenTextRecognition extends SpenRecognitionBase {
    private SpenTextRecognition() {
    }

    public List<String> getSupportedLanguage() {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void setLanguage(String language) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void setResultListener(ResultListener listener) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }

    public void request(ArrayList<SpenObjectBase> objects) {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available");
    }
}
