/*
 * Application subclass that logs its creation, then runs QuickSdkApplication's own startup through
 * super.onCreate().
 */
package com.tortetro.anysdksub;

import android.util.Log;

import com.quicksdk.QuickSdkApplication;

public class MyApplication extends QuickSdkApplication {
    private static final String TAG = "AnySDKSub_quick";


    @Override
    public void onCreate() {
        Log.i(TAG,"onCreate");
        super.onCreate();
    }
}
