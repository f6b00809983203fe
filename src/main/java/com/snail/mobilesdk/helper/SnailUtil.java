/*
 * Static helpers that all work through MobileSDK's context. They hand permission calls to
 * CommonUtil, copy and read the clipboard, open the system installer for an apk in the Download
 * folder, and run a watcher for listed apps. The watcher re-runs itself through MobileSDK.handler,
 * so every check runs on the main thread. It ends when a listed app is found or the activity is
 * finishing.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.Language;
import com.snail.mobilesdk.core.util.PermissionListener;

import java.io.File;
import java.util.List;

public class SnailUtil {

    private static final String TAG = "SnailUtil";

    /** 外挂检测的间隔 */
    static final long WATCH_INTERVAL = 30 * 1000;

    public static boolean checkPermissionGranted(String permission) {
        return CommonUtil.checkPermissionGranted(permission);
    }

    public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
        CommonUtil.requestPermissionNew(activity, permission, listener);
    }

    /**
     * 复制到剪贴板（主线程调用）
     */
    public static void putPastPadString(String text) {
        ClipboardManager cm = (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content is the text argument.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 读取剪贴板文字，剪贴板为空时返回 ""
     */
    public static String pullPastPadString() {
        ClipboardManager cm = (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // No clip, or one with no items, yields "" rather than null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText turns a non-text item such as a URI into text.
        return String.valueOf(clip.getItemAt(0).coerceToText(MobileSDK.getContext()));
    }

    /**
     * 安装下载目录（升级包所在的 Download 目录）中名为 apkName 的安装包，与升级安装的方式相同
     */
    public static void installApp(Activity activity, String apkName) {
        // The shared external Download folder, not app-specific storage.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        File apkFile = new File(downloadDir, apkName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (AndroidVersion.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(MobileSDK.getContext(),
                    CommonUtil.getAppPackage() + ".upgrade.fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // This MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 外挂检测：已安装的包名在 cantInstalls 中、或正在运行的进程在 cantRuns 中时弹出提示，确定后退出游戏。
     * 未发现时每隔 WATCH_INTERVAL 再检测一次，直到 activity 结束。
     */
    public static void startIllegalAppWatcher(final Activity activity, final String[] cantInstalls, final String[] cantRuns) {
        // Ends the chain: nothing more is posted for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = null;
        // Installed apps are checked first, and running processes only when none is installed; the
        // message names which case was found.
        if (findInstalled(cantInstalls)) {
            message = CommonUtil.getString(Language.IllegalWatcher.NODE, Language.IllegalWatcher.INSTALL_ILLEGAL_APP);
        } else if (findRunning(cantRuns)) {
            message = CommonUtil.getString(Language.IllegalWatcher.NODE, Language.IllegalWatcher.RUNNING_ILLEGAL_APP);
        }
        if (message == null) {
            // Nothing found, so check again after WATCH_INTERVAL milliseconds (30 seconds). Each
            // run posts at most one follow-up, so a chain has one pending check at a time; calling
            // this method again starts a second chain.
            MobileSDK.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startIllegalAppWatcher(activity, cantInstalls, cantRuns);
                }
            }, WATCH_INTERVAL);
            return;
        }
        // Not cancelable, so Back cannot dismiss it and the button, which finishes the activity,
        // is the only way out; no further check is posted once it is shown.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(CommonUtil.getString(Language.IllegalWatcher.NODE, Language.IllegalWatcher.CONFIRM),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        })
                .show();
    }

    private static boolean findInstalled(String[] packages) {
        if (packages == null) {
            return false;
        }
        PackageManager pm = MobileSDK.getContext().getPackageManager();
        for (String name : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is absent, so
                // returning normally means installed; the first match ends the search.
                pm.getPackageInfo(name, 0);
                LogUtil.d(TAG, "illegal app installed: " + name);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    private static boolean findRunning(String[] processes) {
        if (processes == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as no match.
        if (running == null) {
            return false;
        }
        // Every running process name is compared with every listed name; null entries in the list
        // are skipped.
        for (ActivityManager.RunningAppProcessInfo info : running) {
            for (String name : processes) {
                if (name != null && name.equals(info.processName)) {
                    LogUtil.d(TAG, "illegal app running: " + name);
                    return true;
                }
            }
        }
        return false;
    }
}
