/*
 * Shows a message dialog whose OK button has no listener, so tapping it only closes the dialog.
 */
package com.cyrorel.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtil {
	/** A message with an OK button. */
	public static void show(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
