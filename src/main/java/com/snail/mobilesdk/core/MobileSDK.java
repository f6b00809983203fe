/*
 * Static home of SDK-wide state. initialize stores the context on every call but records the
 * launch and registers the battery receiver only on the first. getOkHttpClient builds one logging
 * client on first use and shares it, and isUpgradeInstall reads install times through the stored
 * context. ShareUtil and other helpers read getContext, so initialize must run before them.
 */
package com.snail.mobilesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.NetworkLoggingInterceptor;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import okhttp3.OkHttpClient;

/**
 * Entry point of the mobile SDK: keeps the context, the main-thread handler and the shared HTTP
 * client, records the first launch and follows the battery state.
 */
public class MobileSDK {
    private static final String TAG = "MobileSDK";
    private static final String LAUNCHED = "has_launched";

    public static boolean isOversea = false;
    /**
     * Bound to the main looper at class load, so anything posted here runs on the UI thread
     * whatever thread posts it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static OkHttpClient sOkHttpClient;
    private static CallListener sCallListener;

    /** Told of the application's memory trims (SnailApp.onTrimMemory). */
    public interface CallListener {
        void componentCallbacks(int level);
    }

    /**
     * Called from attachBaseContext, where there is no application context yet: the given context
     * is kept then. The first call records the launch and registers the battery receiver.
     */
    public static void initialize(Context context) {
        // Checked before reassigning: a later call, e.g. from onCreate after attachBaseContext,
        // only replaces the stored context and returns.
        boolean firstCall = sContext == null;
        // Can be null this early, in which case the given context is kept as is.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        if (!firstCall) {
            return;
        }
        // ShareUtil reads sContext, which is why it is set above first. The old flag is read
        // before it is saved: on a fresh install read gives false, so is_first_launch is true, and
        // every later first call stores false.
        ShareUtil.save("is_first_launch", !ShareUtil.read(LAUNCHED, false));
        ShareUtil.save(LAUNCHED, true);
        // The battery intent is sticky, so onReceive runs soon after registration with the current
        // state and again on each change.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    // Percent with integer division, e.g. level 37 of scale 50 gives 74; skipped
                    // when level is missing (-1) or scale is 0.
                    BatteryUtil.setBatteryLevel(level * 100 / scale);
                }
                // The extra is in tenths of a degree, e.g. 315 becomes 31.5; a missing extra gives
                // 30.0.
                BatteryUtil.setBatteryTemp(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 300) / 10f);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery still on the charger reports FULL, so it counts as charging too.
                BatteryUtil.setCharging(status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * synchronized so two threads making the first call still build only one client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder().addInterceptor(new NetworkLoggingInterceptor()).build();
        }
        return sOkHttpClient;
    }

    /** True when this installation replaced an earlier one. */
    public static boolean isUpgradeInstall() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            // Equal times mean no update since the first install; any failure, including a null
            // sContext before initialize, is logged and gives false.
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static CallListener getCallListener() {
        return sCallListener;
    }
}
