/*
 * Thin pass-through to android.util.Log at debug, warning and error level, with the caller's tag
 * unchanged.
 */
package com.cyrorel.utils;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
