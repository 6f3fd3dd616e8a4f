// Stand-in for the Samsung Pen SDK's SpenCreationFailureException (device SDK, not served):
// thrown when a recognizer cannot be created.
package com.samsung.android.sdk.pen.recognition;

public class SpenCreationFailureException extends Exception {
    public SpenCreationFailureException(String message) {
        super(message);
    }
}
