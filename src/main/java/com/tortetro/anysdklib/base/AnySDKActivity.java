/*
 * Base activity for games that forwards its lifecycle, intent, configuration, activity-result and
 * permission callbacks to the SDK implementation. Each override calls the superclass first and
 * then the matching AnySDKActivityDelegate method, which dispatches the event by name through
 * AnySDK.call. Events are delivered only after AnySDK.init has given the implementation an
 * activity; earlier ones are logged and dropped.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdklib.callback.ActivityLifecycle;

public class AnySDKActivity extends Activity implements ActivityLifecycle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass calls AnySDK.init only after super.onCreate, this onCreate is forwarded
        // before the implementation has an activity and is therefore dropped.
        AnySDKActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnySDKActivityDelegate.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnySDKActivityDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnySDKActivityDelegate.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnySDKActivityDelegate.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnySDKActivityDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnySDKActivityDelegate.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AnySDKActivityDelegate.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AnySDKActivityDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnySDKActivityDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are forwarded unchanged so the implementation can recognise
        // results of activities it started itself.
        AnySDKActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded even when the request came from the game, so the implementation sees every
        // permission result.
        AnySDKActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
