// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its error logging.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable t) {
        Log.e("quicksdk", "error", t);
    }
}
