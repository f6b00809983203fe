/*
 * Runs on the crashing thread. It writes the thread name and stack trace to a timestamped file in
 * the crash folder, writes the marker and starts the upload. It then blocks on a latch until a
 * callback releases it or UPLOAD_WAIT_SECONDS pass. Any failure in these steps is logged and
 * swallowed, so the handler installed before is still reached afterwards.
 */
package com.snail.mobilesdk.collect.crash;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Installed by CrashLog: keeps the crash in a file, marks it so that the next start offers the
 * phone-number dialog, uploads it to the catcher's error url, then hands on to the handler that
 * was there before ours (an earlier one of ours is passed over, so one crash is kept once).
 */
public class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JavaExceptionHandler";
    private static final long UPLOAD_WAIT_SECONDS = 10;

    private final CatcherInfo catcherInfo;
    private final Thread.UncaughtExceptionHandler previous;

    public JavaExceptionHandler(CatcherInfo catcherInfo) {
        this.catcherInfo = catcherInfo;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Example: with platform handler P, a first instance A gets previous P; a second instance
        // B sees A as the default and takes A's previous, P, rather than A.
        this.previous = current instanceof JavaExceptionHandler ? ((JavaExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The millisecond timestamp keeps files from several crashes apart.
            File file = new File(CommonUtil.getDirPath("crash"), "java_crash_" + System.currentTimeMillis() + ".log");
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println("thread: " + thread.getName());
                ex.printStackTrace(out);
            }
            FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
            // Count of one: whichever callback fires first ends the wait.
            final CountDownLatch sent = new CountDownLatch(1);
            CrashLog.sendJavaCrash(catcherInfo.getErrorUrl(), file.getPath(), new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.d(TAG, "java crash sent: " + response);
                    sent.countDown();
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    LogUtil.e(TAG, "java crash not sent: " + message, e);
                    sent.countDown();
                }
            });
            // The process ends after the previous handler, so the upload is waited for first.
            sent.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Throwable t) {
            // Catching Throwable rather than Exception means even an Error while saving or
            // uploading is only logged here, so the hand-off below still runs.
            LogUtil.e(TAG, t.getMessage(), t);
        }
        // With no earlier handler, the method just returns after the upload wait.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
