/*
 * Sets up crash capture and sends crash, upgrade and stall reports to the collection server.
 * initExceptionCatcher may show a one-time phone-number dialog, then installs JavaExceptionHandler
 * and starts native capture through GoogleBreakpad, using values from CatcherInfo. The upload
 * methods read the shared CatcherInfo instance and CommonUtil device data, build a JSON or form
 * body, zip attachments through FileUtil and pass them to HttpUtil. Results reach only the
 * caller's listener.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.SDKVersion;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {
    public final static String TAG = "CrashLog";
    private static final String UPLOAD_PARAMS = "params";
    public final static String SC_PATH = "crash/";
    /**
     * initExceptionCatcher shows the dialog only when this flag file holds 0, and it rewrites the
     * file to 1 before showing it.
     */
    public final static String SC_FILE = "s_c";

    /**
     * Handler setup always runs, whatever enableSubmitPhoneNumber or the flag file says. A missing
     * file, an empty file or any value other than 0 skips the dialog. Writing 1 first means each 0
     * gives at most one dialog, even if the user never answers.
     */
    public static void initExceptionCatcher(Activity activity, CatcherInfo catcherInfo, boolean enableSubmitPhoneNumber) {
        if (enableSubmitPhoneNumber) {
            String value = FileUtil.readFrom(SC_PATH, SC_FILE);
            LogUtil.d(TAG, "readFromSC value is " + value);
            if (!TextUtils.isEmpty(value) && value.equals("0")) {
                FileUtil.writeTo(SC_PATH, SC_FILE, "1");
                showSubmitPhoneNumberDialog(activity);
            }
        }
        setupExceptionHandler(catcherInfo);
    }

    /**
     * Values are not URL-encoded, and a null CatcherInfo field is written as the text null, for
     * example channel=null. HttpUtil.post delivers the result to listener.
     */
    public static void sendkartunToServer(String address, HttpUtil.HttpCallbackListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("deviceType=");
        sb.append(CommonUtil.getDeviceName());
        sb.append("&");
        sb.append("networkState=");
        sb.append(CommonUtil.getNetworkType());
        sb.append("&");
        sb.append("channel=");
        sb.append(CatcherInfo.getInstance().getChannelName());
        sb.append("&");
        sb.append("channelId=");
        sb.append(CatcherInfo.getInstance().getChannelID());
        sb.append("&");
        sb.append("version=");
        sb.append(CommonUtil.getAppVersion());
        sb.append("&");
        sb.append("lifespan=");
        sb.append(CommonUtil.getLifeCycleId());
        sb.append("&");
        sb.append("gameId=");
        sb.append(CatcherInfo.getInstance().getGameId());

        LogUtil.d(TAG, "sendkartunToServer sb is " + sb.toString());
        HttpUtil.post(address, sb.toString(), listener);
    }

    /**
     * 发送java错误日志
     *
     * @param address  java错误日志上传地址
     * @param filePath 文件地址
     * @param listener 上传回调接口
     */
    public static void uploadLogFile(String address, String filePath, String id, final HttpUtil.HttpCallbackListener listener) {
        // Missing arguments are reported to listener at once with a RuntimeException, and nothing
        // is sent.
        if (TextUtils.isEmpty(address)) {
            listener.onFailure("address is null", new RuntimeException("address is null"));

            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
            return;
        }

        File file = new File(filePath);
        // The file is posted without zipping, and id is sent under the field name id.
        HttpUtil.postErrorWithFile(address, "id", id, file, null, listener);
    }

    /**
     * If zipping returns no path, the post still goes out with a null file, and any exception
     * reaches listener.onFailure. An empty filePath returns without calling listener.
     */
    public static void uploadLogFileByZip(String address, String filePath, String id, int threshold, final HttpUtil.HttpCallbackListener listener) {
        if (!filePath.isEmpty()) {
            try {
                String zipFilePath = FileUtil.zipFile(filePath, threshold);
                File file = null;
                if (!TextUtils.isEmpty(zipFilePath)) {
                    file = new File(zipFilePath);
                }
                HttpUtil.postActionData(address, "id", id, file, null, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                listener.onFailure(e.getMessage(), e);
            }
        }
    }

    /**
     * Follows the same steps as uploadLogFileByZip but posts through syncPostActionData, and here
     * exceptions are only logged.
     */
    public static void syncUploadLogFileByZip(String address, String filePath, String id, int threshold, final HttpUtil.HttpCallbackListener listener) {
        if (!filePath.isEmpty()) {
            try {
                String zipFilePath = FileUtil.zipFile(filePath, threshold);
                File file = null;
                if (!TextUtils.isEmpty(zipFilePath)) {
                    file = new File(zipFilePath);
                }
                HttpUtil.syncPostActionData(address, "id", id, file, null, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 发送java错误日志
     *
     * @param address  java错误日志上传地址
     * @param filePath 文件地址
     * @param listener 上传回调接口
     */
    public static void uploadLogFileByZip(String address, String filePath, String id, final HttpUtil.HttpCallbackListener listener) {
        uploadLogFileByZip(address, filePath, id, FileUtil.ZIP_SIZE_MAX, listener);
    }

    /**
     * 显示提交手机号对话框
     */
    private static void showSubmitPhoneNumberDialog(final Activity activity) {
        // The dialog has to be built on the UI thread, so the work is posted with runOnUiThread
        // and this method returns at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = CommonUtil.getString("crash_tip", "message");
                String positiveText = CommonUtil.getString("crash_tip", "confirm");
                String negativeText = CommonUtil.getString("crash_tip", "ignore");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg);

                final EditText editText = new EditText(activity);
                editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(30, 0, 30, 0);

                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText, lp);
                builder.setView(layout);
                builder.setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String phoneNum = editText.getText().toString().trim();
                                // An empty or whitespace-only entry sets the showing flag to
                                // false, so the click leaves the dialog open. A later non-empty
                                // entry sets it back to true, so the dialog closes and the number
                                // is sent.
                                if (!TextUtils.isEmpty(phoneNum)) {
                                    ableToAutoDismissDialog(dialog, true);
                                    String guid = CommonUtil.getDeviceID();
                                    String version = CommonUtil.getAppVersion();
                                    final String url = "http://crashlog.games.example/crashlog/api/customer/info";
                                    // The body is phonenum=entry&guid=device id&version=app
                                    // version, joined without URL encoding, and the reply is only
                                    // logged.
                                    final String httpString = "phonenum=" + phoneNum + "&" + "guid=" + guid + "&" + "version=" + version;
                                    HttpUtil.post(url, httpString, new HttpUtil.HttpCallbackListener() {
                                        @Override
                                        public void onSuccess(String value) {
                                            LogUtil.d(TAG, "submit phone number success " + value);
                                        }

                                        @Override
                                        public void onFailure(String errorInfo, Throwable e) {
                                            LogUtil.d(TAG, "submit phone number failed");
                                        }
                                    });
                                } else
                                    ableToAutoDismissDialog(dialog, false);
                            }
                        });
                builder.setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets the flag back to true so ignore always closes the dialog,
                                // even after an empty confirm left it false.
                                ableToAutoDismissDialog(dialog, true);
                            }

                        });
                Dialog dialog = builder.create();
                // A touch outside the dialog does not close it, but the back key still cancels it;
                // the flag file already holds 1, so the dialog does not come back.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * setup exception handler
     */
    private static void setupExceptionHandler(CatcherInfo catcherInfo) {
        // The Java handler is installed before native setup, so it stays in place even if Breakpad
        // fails, and any Throwable is caught so startup continues. gameId, channelId, lifespan,
        // version and guid are copied to Breakpad only here. Verbose native output is on only when
        // LogUtil.LEVEL is at or below Log.VERBOSE.
        try {
            Thread.setDefaultUncaughtExceptionHandler(new JavaExceptionHandler(catcherInfo));
            String breakpadDir = CommonUtil.getDirPath("dump");
            GoogleBreakpad.addUploadParameter("gameId", catcherInfo.getGameId());
            GoogleBreakpad.addUploadParameter("channelId", catcherInfo.getChannelID());
            GoogleBreakpad.addUploadParameter("lifespan", CommonUtil.getLifeCycleId());
            GoogleBreakpad.addUploadParameter("version", CommonUtil.getAppVersion());

            GoogleBreakpad.addUploadParameter("guid", CommonUtil.getDeviceID());
            GoogleBreakpad.initGoogleBreakpad(catcherInfo.getNativeErrorUrl(), breakpadDir, catcherInfo.getGameFilePath(), LogUtil.LEVEL <= android.util.Log.VERBOSE);
        } catch (Throwable e) {
            LogUtil.d(TAG, "Error occurred when setup exception handler");
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The field is looked up on the superclass of the dialog's runtime class, which for an
     * AlertDialog is Dialog. If lookup or access fails, the error is only logged and the button
     * keeps its normal close-on-click behaviour.
     */
    private static void ableToAutoDismissDialog(DialogInterface dialog, boolean ableToDismiss) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // mShowing 为 false 时 dismiss() 不生效，对话框保持显示
            field.set(dialog, ableToDismiss);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 发送远程更新日志到服务器
     *
     * @param filePath 远程更新日志文件地址
     */
    public static void sendUpdateInfo(String filePath, HttpUtil.HttpCallbackListener listener) {
        // Sends the type 1 JSON, which holds only the common fields, under params to baseAddress
        // plus /api/comm/upgrade, and attaches the zipped log when zipping gives a path. Any
        // exception ends in listener.onFailure.
        try {
            String json = getCrashJson(1);
            LogUtil.d(TAG, "upgrade json is: " + json);
            if (TextUtils.isEmpty(json)) {
                listener.onFailure("upgrade json is null", new Exception("upgrade json is null"));
                return;
            }
            Log.d(TAG, "filePath is: " + filePath);
            String path = FileUtil.zipFile(filePath, FileUtil.ZIP_SIZE_MAX);
            Log.d(TAG, "zipFilePath is: " + path);
            File file = null;
            if (!path.equals("")) {
                file = new File(path);
            }
            HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/upgrade", UPLOAD_PARAMS, json, file, null, listener);
        } catch (Exception e) {
            listener.onFailure("upgrade Exception " + e.getMessage(), e);
        }
    }

    /**
     * 发送java错误日志
     *
     * @param address   java错误日志上传地址
     * @param crashFilePath java错误日志文件路径
     * @param listener  上传回调接口
     */
    public static void sendJavaCrash(String address, String crashFilePath, HttpUtil.HttpCallbackListener listener) {
        // Posts the type 2 JSON with the crash file unzipped, plus CatcherInfo's game file zipped
        // up to ZIP_SIZE_MAX as a second attachment, which is null when zipping gives no path.
        try {
            String json = getCrashJson(2);
            LogUtil.d(TAG, "java crash json is: " + json);
            if (TextUtils.isEmpty(json)) {
                listener.onFailure("java crash json is null", new Exception("system json is null"));
                return;
            }

            File crashFile = new File(crashFilePath);

            String gamePath = FileUtil.zipFile(CatcherInfo.getInstance().getGameFilePath(), FileUtil.ZIP_SIZE_MAX);
            File gameFile = null;
            if (!TextUtils.isEmpty(gamePath)) {
                gameFile = new File(gamePath);
            }
            HttpUtil.postErrorWithFile(address, UPLOAD_PARAMS, json, crashFile, gameFile, listener);
        } catch (Exception e) {
            listener.onFailure("system Exception " + e.getMessage(), e);
        }
    }

    /**
     * Type 2 adds player, memory and device details to the common fields, and any other type
     * behaves like 1. org.json drops a key whose value is null, so an unset game id or role name
     * is left out. A JSONException stops the filling, but what was put so far is still returned.
     */
    private static String getCrashJson(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            //通用
            jsonObject.put("version", CommonUtil.getAppVersion());
            jsonObject.put("device", CommonUtil.getDeviceName());
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
            jsonObject.put("gameId", CatcherInfo.getInstance().getGameId());
            jsonObject.put("channelId", CatcherInfo.getInstance().getChannelID());
            jsonObject.put("guid", CommonUtil.getDeviceID());
            jsonObject.put("adId", CommonUtil.getAdId());
            jsonObject.put("osver", CommonUtil.getOSVersion());
            jsonObject.put("sceneid", GameScene.getSceneId());
            jsonObject.put("type", "android");
            if (type == 2) {//java crash 才需要
                jsonObject.put("roleName", CatcherInfo.getInstance().getRoleName());
                jsonObject.put("ptime", CatcherInfo.getInstance().getGameTime());
                // Both memory values are divided by 1024 twice with integer division, so
                // 3221225472 becomes 3072. fmemory is sent as a string and totalMemory as a
                // number.
                jsonObject.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
                jsonObject.put("userAccount", CatcherInfo.getInstance().getAccount());
                jsonObject.put("sdkVersion", SDKVersion.version);
                jsonObject.put("totalMemory", CommonUtil.getTotalMemory() / 1024 / 1024);
                jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
                jsonObject.put("crashPackage", CommonUtil.getAppPackage());
                //获取cpu架构
                String arch = CommonUtil.getCpuFramework();
                jsonObject.put("arch", arch);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 0 移动网络 1 wifi -1 未知
    private static int getNetWorkType() {

        // No active network, any type other than Wi-Fi or mobile, or an exception during the
        // lookup all give -1.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) MobileSDK.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI)
                    return 1;
                else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                    return 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetWorkType " + e.getMessage(), e);
            return -1;
        }

        return -1;
    }

}
