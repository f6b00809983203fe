/*
 * Writes info, debug and error lines to the Android log, tagged with the simple class name of the
 * given object, so a null object throws.
 */
package com.taldelor.set;

import android.util.Log;

/** Logging under the caller's class name. */
public class Globals {
	public static void logInfo(Object who, String msg) {
		Log.i(who.getClass().getSimpleName(), msg);
	}

	public static void logDebug(Object who, String msg) {
		Log.d(who.getClass().getSimpleName(), msg);
	}

	public static void logError(Object who, String msg) {
		Log.e(who.getClass().getSimpleName(), msg);
	}
}
