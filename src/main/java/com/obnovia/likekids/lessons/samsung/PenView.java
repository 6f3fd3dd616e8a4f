/*
 * A drawing surface that keeps one note document with a single page, rebuilt whenever the view's
 * size changes so the page matches the view. Each rebuild releases the old document, then installs
 * the page, pen settings and tool. The document is torn down on detach or through destroy. clear,
 * remove and getStrokes act on the current page.
 */
package com.obnovia.likekids.lessons.samsung;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PenView extends SpenSurfaceView {
	private SpenNoteDoc mSpenNoteDoc;
	private SpenPageDoc mSpenPageDoc;
	private int mToolType = 2; // spen
	/**
	 * A blue pen of size 10, set by each constructor and applied on every rebuild.
	 */
	private SpenSettingPenInfo mPenInfo = new SpenSettingPenInfo();
	
	public PenView(Context context) {
		super(context);
		mPenInfo.color = Color.BLUE;
		mPenInfo.size = 10;
	}
	
	public PenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPenInfo.color = Color.BLUE;
		mPenInfo.size = 10;
	}
	
	public PenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPenInfo.color = Color.BLUE;
		mPenInfo.size = 10;
	}

	/**
	 * Returns false and leaves no document when creation at dw by dh fails. release runs first, so
	 * the previous document is closed before a new one replaces it.
	 */
	private boolean refit(int dw, int dh) {
		release();
	
		try {
			mSpenNoteDoc = new SpenNoteDoc(this.getContext(), dw, dh);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		mSpenPageDoc.setBackgroundColor(0xFFD6E6F5); // light blue
		mSpenPageDoc.clearHistory();
		
		setPageDoc(mSpenPageDoc, true);
		setPenSettingInfo(mPenInfo);
		setToolTypeAction(mToolType, 2); // stroke action
		setZoomable(false);
		
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		release();
	}
	
	/**
	 * Closes the document before discarding it, then drops both references so later calls see no
	 * page; errors while closing are only logged.
	 */
	private void release() {
		closeControl();
		
		if (mSpenNoteDoc != null) {
			try {
				mSpenNoteDoc.close();
				mSpenNoteDoc.discard();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mSpenNoteDoc = null;
			mSpenPageDoc = null;
		}
	}
	
	public void destroy() {
		release();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
			
		// Skips a rebuild when the size is unchanged, which keeps the existing strokes.
		if (w != oldw || h != oldh) {
			refit(w, h);
		}
	}
	
	public void remove(List<SpenObjectBase> objects) {
		for (SpenObjectBase strk: objects) {
			mSpenPageDoc.removeObject(strk);
		}
		update();
	}

	public void clear() {
		if (mSpenPageDoc == null) return;
		
		mSpenPageDoc.removeAllObject();
		mSpenPageDoc.clearHistory();
		update();
	}
	
	public ArrayList<SpenObjectBase> getStrokes() {
		return mSpenPageDoc.getObjectList(1); // stroke objects
	}
	
	public void setTool(int toolType) {
		mToolType = toolType;
		setToolTypeAction(mToolType, 2); // stroke action
	}
}
