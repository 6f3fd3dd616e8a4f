/*
 * Wraps the pen SDK's handwriting text recognizer. init creates the manager and picks a
 * recognizer, setListener attaches the callback that receives results, and request sends stroke
 * objects for recognition. init must succeed before setListener or request, since both use the
 * recognizer it creates. destroy releases the recognizer and the manager.
 */
package com.obnovia.likekids.lessons.samsung;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.recognition.SpenCreationFailureException;
import com.samsung.android.sdk.pen.recognition.SpenRecognitionBase;
import com.samsung.android.sdk.pen.recognition.SpenRecognitionInfo;
import com.samsung.android.sdk.pen.recognition.SpenTextRecognition;
import com.samsung.android.sdk.pen.recognition.SpenTextRecognitionManager;

import java.util.ArrayList;
import java.util.List;

class RecognitionEngine {
	private Context mContext;
	private SpenTextRecognitionManager mSpenTextRecognitionManager = null;
	private SpenTextRecognition mTextRecognition = null;
	
	/**
	 * Only stores the context; nothing is created until init.
	 */
	public RecognitionEngine(Context context) {
		mContext = context;
	}
	
	/**
	 * Destroys the recognizer when one was created, and closes the manager that init created.
	 */
	public void destroy() {
		if (mTextRecognition != null) {
			mSpenTextRecognitionManager.destroyRecognition(mTextRecognition);
		}
		if (mSpenTextRecognitionManager != null) {
			mSpenTextRecognitionManager.close();
		}
	}
	
	/**
	 * Returns false when no handwriting recognizer named SpenText is offered or creation throws.
	 * Uses the first recognizer named SpenText. If no supported language matches, the recognizer
	 * keeps its default language.
	 */
	public boolean init(String language) {
		mSpenTextRecognitionManager = new SpenTextRecognitionManager(mContext);
		// text recognition, handwriting sub type
		List<SpenRecognitionInfo> list = mSpenTextRecognitionManager.getInfoList(1, 4);
		// An empty list means the device offers no handwriting recognizer, so none is created.
		if (list.size() == 0) return false;
		
		try {
			for (SpenRecognitionInfo info: list) {
				if (info.name.equalsIgnoreCase("SpenText")) {
					mTextRecognition = mSpenTextRecognitionManager.createRecognition(info);
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} 
		catch (InstantiationException e) {
			e.printStackTrace();
			return false;
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} 
		catch (SpenCreationFailureException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// No recognizer named SpenText was offered.
		if (mTextRecognition == null) return false;
		
		// Matching ignores case, so asking for an uppercase or lowercase variant of a supported
		// code selects the recognizer's own spelling of it.
		List<String> languageList = mTextRecognition.getSupportedLanguage();
		if (list.size() > 0) {
			for(String lang: languageList) {
				if (lang.equalsIgnoreCase(language)) {
					mTextRecognition.setLanguage(lang);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Reports failure by logging the exception and returning false rather than throwing; an
	 * IllegalStateException or any other exception ends the same way.
	 */
	public boolean setListener(SpenRecognitionBase.ResultListener listener) {
		try {
			mTextRecognition.setResultListener(listener);
		} catch(IllegalStateException e) {
			e.printStackTrace();
			return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Starts recognition of the given objects and returns true once the request is accepted;
	 * results arrive later through the listener, and any exception is logged and yields false.
	 */
	public boolean request(ArrayList<SpenObjectBase> objects) {
		try {
			mTextRecognition.request(objects);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
