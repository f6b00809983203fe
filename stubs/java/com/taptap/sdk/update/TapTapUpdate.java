// Stand-in for the TapTap update SDK (TapTap is an app store, not rebuilt here): there is no store
// page to open, so updateGame logs the redirect and answers that the player left it (onCancel).
package com.taptap.sdk.update;

import android.app.Activity;
import android.util.Log;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        Log.i("TapTapUpdate", "store update page for " + activity.getPackageName() + " (stand-in: cancelled)");
        callback.onCancel();
    }
}
