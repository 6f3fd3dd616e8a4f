/*
 * Turns a pen SDK unsupported-feature error into a user response, and reports whether the pen
 * should be treated as unusable.
 */
package com.obnovia.likekids.lessons.samsung;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.obnovia.likekids.R;
import com.samsung.android.sdk.SsdkUnsupportedException;

class SDKUtils {
	
	/**
	 * Returns true when the pen can't be used: silently for an unsupported vendor or device, and
	 * after a dialog for a missing library or a required update. A recommended update shows a
	 * dialog and returns false, so the caller keeps the pen. Any other type also returns true.
	 */
	public static boolean processUnsupportedException(final Activity activity, SsdkUnsupportedException e) {
		e.printStackTrace();
		int errType = e.getType();
		if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
			return true;
		}
		else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
			showAlertDialog(activity, activity.getResources().getString(R.string.MsgSamsung_SpenNeedInstall), true);
		}
		else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
			showAlertDialog(activity, activity.getResources().getString(R.string.MsgSamsung_SpenNeedUpdate), true);
		}
		else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
			showAlertDialog(activity, activity.getResources().getString(R.string.MsgSamsung_SpenUpdateRecommended), false);
			return false;
		}
		return true;
	}

	/**
	 * The positive button opens the pen library's store page in a new task and dismisses the
	 * dialog; the negative button only dismisses it.
	 */
	private static void showAlertDialog(final Activity activity, String msg, boolean isFinish) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_alert));
		alert.setTitle("Samsung Spen").setMessage(msg)
			.setPositiveButton(android.R.string.yes, (dialog, which) -> {
				Uri uri = Uri.parse("market://details?id=com.samsung.android.sdk.spen30");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				dialog.dismiss();
			})
			.setNegativeButton(android.R.string.no, (dialog, which) -> {
				dialog.dismiss();
			})
			.setOnCancelListener(dialog -> {
			}).show();
	}

}
