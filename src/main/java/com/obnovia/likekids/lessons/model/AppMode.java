/*
 * Names the app modes, each tied to a fixed integer code returned by getModeCode.
 */
package com.obnovia.likekids.lessons.model;

public enum AppMode {
	ModeAlphabet(2), ModeQuiz(0), ModeType(1), ModeTenses(3);
	
	private int mModeCode;
	
	AppMode(int value) {
		mModeCode = value;
	}
	
	public int getModeCode() {
		return mModeCode;
	}
}
