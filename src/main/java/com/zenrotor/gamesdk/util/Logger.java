/*
 * Writes error lines to the Android log under one fixed tag.
 */
package com.zenrotor.gamesdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "zenrotor";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
