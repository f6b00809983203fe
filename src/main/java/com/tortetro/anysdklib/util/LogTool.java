/*
 * Thin static wrappers that pass warnings and errors straight to android.util.Log with the
 * caller's tag.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

public class LogTool {
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
