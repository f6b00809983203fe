// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): init, exit and the
// activity callbacks; init answers the InitNotifier, exit the ExitNotifier, the callbacks print.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Succeeds once the app names its product code and key. */
    public void init(Activity activity, String productCode, String productKey) {
        print("init " + productCode + (QuickSDK.getInstance().landscape ? " landscape" : " portrait"));
        if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
            QuickSDK.getInstance().initNotifier.onFailed("product code or key missing", "");
            return;
        }
        AppConfig.getInstance().productCode = productCode;
        QuickSDK.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        print("exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity a) { print("onCreate " + a.getClass().getSimpleName()); }

    public void onStart(Activity a) { print("onStart " + a.getClass().getSimpleName()); }

    public void onRestart(Activity a) { print("onRestart " + a.getClass().getSimpleName()); }

    public void onPause(Activity a) { print("onPause " + a.getClass().getSimpleName()); }

    public void onResume(Activity a) { print("onResume " + a.getClass().getSimpleName()); }

    public void onStop(Activity a) { print("onStop " + a.getClass().getSimpleName()); }

    public void onDestroy(Activity a) { print("onDestroy " + a.getClass().getSimpleName()); }

    public void onNewIntent(Intent intent) { print("onNewIntent " + intent.getExtras()); }

    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        print("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    static void print(String s) {
        System.out.println("quicksdk: " + s);
    }
}
