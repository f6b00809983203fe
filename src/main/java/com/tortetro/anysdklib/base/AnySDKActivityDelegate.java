/*
 * Turns each activity callback into an AnySDK.call with the callback's own name and arguments, for
 * activities that cannot extend AnySDKActivity. Nothing is returned; a missing implementation or a
 * missing activity leads to a logged warning and no dispatch.
 */
package com.tortetro.anysdklib.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class AnySDKActivityDelegate {

    public static void onCreate(Bundle savedInstanceState) {
        AnySDK.call("onCreate", savedInstanceState);
    }

    public static void onStart() {
        AnySDK.call("onStart");
    }

    public static void onPause() {
        AnySDK.call("onPause");
    }

    public static void onResume() {
        AnySDK.call("onResume");
    }

    public static void onNewIntent(Intent intent) {
        AnySDK.call("onNewIntent", intent);
    }

    public static void onStop() {
        AnySDK.call("onStop");
    }

    public static void onDestroy() {
        AnySDK.call("onDestroy");
    }

    public static void onRestart() {
        AnySDK.call("onRestart");
    }

    public static void onSaveInstanceState(Bundle outState) {
        AnySDK.call("onSaveInstanceState", outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        AnySDK.call("onConfigurationChanged", newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The int arguments are boxed to Integer in the varargs array, so the implementation's
        // method must accept matching parameter types for the reflective lookup.
        AnySDK.call("onActivityResult", requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AnySDK.call("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }
}
