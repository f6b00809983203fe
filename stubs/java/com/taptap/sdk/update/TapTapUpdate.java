// Stand-in for the TapTap update SDK (TapTap is an app store, not rebuilt here): there is no store
// page to open, so updateGame prints the redirect and answers that the player left it (onCancel).
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        System.out.println("TapTap store: update page for " + activity.getPackageName() + " (stand-in, answers onCancel)");
        callback.onCancel();
    }
}
