/*
 * Builds the spinner dialog without showing it; the caller shows and dismisses it and can attach a
 * cancel listener to react to Back.
 */
package com.cyrorel.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	/** A spinner shown while a request runs; Back cancels it. */
	public static Dialog createLoadDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		return dialog;
	}
}
