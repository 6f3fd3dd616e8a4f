/*
 * Connects the pen SDK to a drawing view and a recognizer so that handwritten strokes become text.
 * init checks pen support and prepares recognition, attach binds the PenView and picks pen or
 * finger input, and recognize sends the view's strokes. The result listener removes the recognized
 * strokes from the view and passes the joined text on. init and attach must come first, and a busy
 * flag blocks clearing and new requests while a recognition is pending.
 */
package com.obnovia.likekids.lessons.samsung;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obnovia.likekids.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.recognition.SpenRecognitionBase;

import java.util.ArrayList;
import java.util.List;

public class SamsungPen {
	private Context mContext;
	private PenView mSpenSurfaceView;
	private RecognitionEngine mTextRecognition;
	private IRecognitionListener mExtListener;
	private boolean misSpenFeatureEnabled = false;

	/**
	 * Set to true when a request is accepted, and back to false when a result arrives.
	 */
	private boolean mIsProcessingRecognition = false;
	
	private SpenRecognitionBase.ResultListener mListener = new SpenRecognitionBase.ResultListener() {
		@Override
		public void onResult(List<SpenObjectBase> removeList, List<SpenObjectBase> addList) {
			mIsProcessingRecognition = false;

			mSpenSurfaceView.remove(removeList);

			StringBuilder builder = new StringBuilder();
			for(SpenObjectBase obj : addList) {
				if(obj instanceof SpenObjectTextBox) {
					builder.append(((SpenObjectTextBox) obj).getText());
				}
			}

			if(mExtListener != null) {
				mExtListener.onRecognitionResult(builder.toString());
			}
			Toast.makeText(mContext, builder.toString(), Toast.LENGTH_LONG).show();
		}
	};

	public interface IRecognitionListener {
		void onRecognitionResult(String text);
	}
	
	/**
	 * Returns false when the SDK can't start, when it reports the pen unusable, or when
	 * recognition can't be set up. A device without pen support still continues with finger
	 * drawing after a short notice.
	 */
	public boolean init(Activity ctx, IRecognitionListener listener, String language) {
		mContext = ctx;
		mExtListener = listener;
		boolean isSpenAvailable = false;
		try {
			Spen spen = new Spen();
			spen.initialize(ctx);
			misSpenFeatureEnabled = spen.isFeatureEnabled(Spen.DEVICE_PEN);
			isSpenAvailable = true;
		} catch (SsdkUnsupportedException e) {
			isSpenAvailable = !SDKUtils.processUnsupportedException(ctx, e);
		} catch (Exception e) {
			// Spen initialization failed, the pen is not available
		}

		if(!isSpenAvailable) {
			return false;
		}

		if(!misSpenFeatureEnabled) {
			Toast.makeText(mContext, R.string.MsgSamsung_NoSpenDrawByFinger, Toast.LENGTH_SHORT).show();
		}

		mTextRecognition = new RecognitionEngine(mContext);
		if(!mTextRecognition.init(language)) {
			return false;
		}
		mTextRecognition.setListener(mListener);

		return true;
	}
	
	public void attach(PenView sv) {
		mSpenSurfaceView = sv;
		if(mSpenSurfaceView != null) {
			// 2: spen tool, 1: finger tool
			mSpenSurfaceView.setTool(misSpenFeatureEnabled ? 2 : 1);
		}
	}

	public void destroy() {
		if(mTextRecognition != null) {
			mTextRecognition.destroy();
			mTextRecognition = null;
		}

		if(mSpenSurfaceView != null) {
			mSpenSurfaceView.destroy();
		}
	}
	
	public void clear() {
		if(mIsProcessingRecognition) {
			return;
		}
		
		if(mSpenSurfaceView != null) {
			mSpenSurfaceView.clear();
		}
	}
	
	public void recognize() {
		if(mIsProcessingRecognition) {
			return;
		}
		
		if(mSpenSurfaceView == null) {
			return;
		}
		
		ArrayList<SpenObjectBase> list = mSpenSurfaceView.getStrokes();
		if(list.size() > 0) {
			mIsProcessingRecognition = mTextRecognition.request(list);
		}
	}
}
