/*
 * Application subclass that passes its context to MobileSDK in attachBaseContext, before onCreate,
 * so SDK code can reach a context early. The static initialize lets code without this Application
 * set that context, and getContext reads it back from MobileSDK. Memory-trim levels are forwarded
 * to the SDK's call listener.
 */
package com.snail;

import android.app.Application;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

/**
 * @api {public} SnailApp 初始化Context
 *
 */
public class SnailApp extends Application
{
    private final static String TAG = "SnailApp";

    @Deprecated
    public static void setContext(Context context)
    {
        SnailApp.initialize(context);
    }

    public static Context getContext()
    {
        return MobileSDK.getContext();
    }

    public static void initialize(Context context)
    {
        // Initializes only when MobileSDK has no context yet, so repeated calls keep the first
        // context.
        if(MobileSDK.getContext() == null) {
            MobileSDK.initialize(context);
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Unlike initialize, this always passes the Application, even if a context is already set.
        MobileSDK.initialize(this);

        }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

    }

    /**
     * ComponentCallbacks2.java枚举值:
     * @see ComponentCallbacks2
     * TRIM_MEMORY_COMPLETE                 80         : 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理
     * TRIM_MEMORY_MODERATE                 60         : 内存不足，并且该进程在后台进程列表的中部
     * TRIM_MEMORY_BACKGROUND               40         : 内存不足，并且该进程是后台进程
     * TRIM_MEMORY_UI_HIDDEN                20         : 内存不足，并且该进程的UI已经不可见了
     * TRIM_MEMORY_RUNNING_CRITICAL         15         : 内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存
     * TRIM_MEMORY_RUNNING_LOW              10         : 内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存
     * TRIM_MEMORY_RUNNING_MODERATE         5          : 内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "SnailApp onTrimMemory "+ level);
        // Forwarding happens only when a listener is registered; otherwise the level is just
        // logged.
        if(MobileSDK.getCallListener() != null) {
            MobileSDK.getCallListener().componentCallbacks(level);
        }
    }

}
