/*
 * Wraps android.util.Log with a minimum level held in LEVEL, and also appends every warning and
 * error to a log file. Verbose, debug and info calls reach logcat only when LEVEL is at or below
 * their level. Every w and e call is formatted into a single line and handed to LogDiskLruCache in
 * the "logcat" folder whatever LEVEL is, and reaches logcat only when LEVEL permits.
 */
package com.snail.mobilesdk.core.log;

import android.os.Environment;
import android.util.Log;

import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    public static final int ASSERT = 7;

    public static final String LOG_FOLDER = "logcat";

    /**
     * Example: with the default WARN (4), d() is skipped because 4 <= 2 is false, while w() and
     * e() print. NOTHING (6) silences logcat for all of them, but w and e still write to the file.
     */
    public static int LEVEL = WARN;

    private static final String TAG = "LogUtil";

    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (LEVEL <= VERBOSE) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LEVEL <= INFO) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        saveToFile("warn", tag, msg, null);
        if (LEVEL <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        saveToFile("warn", tag, "", tr);
        if (LEVEL <= WARN) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        saveToFile("error", tag, msg, null);
        if (LEVEL <= ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        saveToFile("error", tag, msg, tr);
        if (LEVEL <= ERROR) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Builds a line of the form "<package> yyyy-MM-dd HH:mm:ss <type> <tag> <msg>". When tr is
     * given, its stack trace is appended after a space. The package part is left out when it
     * cannot be read.
     */
    public static void saveToFile(String logType, String tag, String msg, Throwable tr) {
        final StringBuilder sb = new StringBuilder();
        String packageName = null;
        try {
            packageName = CommonUtil.getAppPackage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != packageName) {
            sb.append(packageName).append(" ");
        }

        // A fresh SimpleDateFormat is made on each call because this method is not synchronized
        // and SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String logcatDate = sdf.format(new Date());
        sb.append(logcatDate).append(" ").append(logType).append(" ").append(tag).append(" ");

        if (null != tr) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            tr.printStackTrace(ps);
            String msgError = new String(baos.toByteArray());
            sb.append(msg).append(" ").append(msgError);
        } else {
            sb.append(msg);
        }

        LogUtil.saveToFile(sb.toString());
    }

    /**
     * Synchronized so that lines from different threads reach addOneLog one at a time. Writing is
     * skipped while external storage is not mounted or when no folder path is available.
     */
    private synchronized static void saveToFile(String data) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        try {
            String filePath = CommonUtil.getDirPath(LOG_FOLDER);
            if (null == filePath) {
                return;
            }

            // After the first call, open() returns the already open shared instance, so the file
            // is read only once per open and close cycle.
            LogDiskLruCache instance = LogDiskLruCache
                    .open(new File(filePath));
            if (instance != null) {
                instance.addOneLog(data);
            }
        } catch (Exception e) {
            // Failures go straight to Log.e, because LogUtil.e would call saveToFile again.
            Log.e(TAG, "method saveToFile exception message is:" + e.getMessage(), e);
        }
    }
}
