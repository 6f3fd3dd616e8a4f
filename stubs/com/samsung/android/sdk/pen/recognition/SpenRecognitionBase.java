// Stand-in for the Samsung Pen SDK's SpenRecognitionBase (device SDK, not served):
// holds the result listener type.
package com.samsung.android.sdk.pen.recognition;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.List;

public class SpenRecognitionBase {
    public interface ResultListener {
        void onResult(List<SpenObjectBase> removeList, List<SpenObjectBase> addList);
    }
}
