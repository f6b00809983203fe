/*
 * Splash screen built on QuickSdkSplashActivity that shows a white background. When the splash
 * ends, it starts the activity named by its own QUICK_ACTIVITY manifest meta-data and then
 * finishes itself. The meta-data lookup uses the runtime class of the context, so a subclass reads
 * its own manifest entry.
 */
package com.tortetro.anysdksub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class QuickSplashActivity extends QuickSdkSplashActivity {

    private static final String TAG = "AnySDKSub_quick";

    @Override
    public int getBackgroundColor() {
        /**
         * 闪屏背景颜色（白色）
         */
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 闪屏结束后启动meta-data中QUICK_ACTIVITY指定的Activity
        Intent intent = null;
        String activityMetaDataValue = getActivityMetaDataValue(this, "QUICK_ACTIVITY");
        Log.i(TAG, "QUICK_ACTIVITY：" + activityMetaDataValue);
        try {
            // The meta-data value must be a fully qualified class name. If no class has that name,
            // the ClassNotFoundException is rethrown as an unchecked RuntimeException.
            Class activityClass = Class.forName(activityMetaDataValue);

            intent = new Intent(this, activityClass);
            startActivity(intent);
            // Finishing the splash removes it from the back stack, so Back does not return to it.
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getActivityMetaDataValue(Context ctx, String name) {
        Object value = null;
        ComponentName cn = new ComponentName(ctx, ctx.getClass());
        PackageManager packageManager = ctx.getPackageManager();
        Log.i(TAG, "ctx = " + ctx + ", ctx.getClass() = " + ctx.getClass());
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(cn,
                    PackageManager.GET_META_DATA);
            if (activityInfo == null) {
                Log.i(TAG, "activityInfo == null");
            }
            if (activityInfo.metaData == null) {
                Log.i(TAG, "activityInfo.metaData == null");
            }
            if (activityInfo != null && activityInfo.metaData != null)
                value = activityInfo.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // A missing key gives an empty string instead of null, so callers always receive a
        // non-null result.
        if (value == null) {
            Log.i(TAG, "value == null");
            value = new String();
        }
        return value.toString();
    }
}
