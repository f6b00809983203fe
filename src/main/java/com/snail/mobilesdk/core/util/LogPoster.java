package com.snail.mobilesdk.core.util;

import android.content.Intent;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

public class LogPoster {
    public static final String ACTION_POST_LOG = "com.snail.mobilesdk.core.POST_LOG";
    private static LogPoster sLogPoster;

    private LogPoster() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static LogPoster getInstance() {
        if (sLogPoster == null) {
            sLogPoster = new LogPoster();
        }
        return sLogPoster;
    }

    public void postLog(String msg) {
        // Broadcasts only when LogUtil.LEVEL is below WARN; otherwise the message is dropped.
        // Receivers read it from the "log" extra.
        if (LogUtil.LEVEL < LogUtil.WARN) {
            Intent intent = new Intent(ACTION_POST_LOG);
            intent.putExtra("log", msg);
            MobileSDK.getContext().sendBroadcast(intent);
        }
    }
}
