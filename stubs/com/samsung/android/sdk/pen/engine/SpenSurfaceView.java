// Stand-in for the Samsung Pen SDK's SpenSurfaceView (device SDK, not served):
// a plain View that draws nothing, since no pen page can be created here.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenSurfaceView extends View {
    public SpenSurfaceView(Context context) {
        super(context);
    }

    public SpenSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpenSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        // No page can exist without the SDK, so there is nothing to show.
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
        // Nothing is drawn, so pen settings have no effect.
    }

    public void setToolTypeAction(int toolType, int action) {
        // Touches are not turned into strokes by the stand-in.
    }

    public void setZoomable(boolean zoomable) {
        // The stand-in never zooms.
    }

    public void closeControl() {
        // No control is ever open.
    }

    public void update() {
        invalidate();
    }
}
