/*
 * Drives a remote speed-up service over HTTP. checkAuth signs a request with the app id, key and a
 * UTC timestamp and stores the returned token in a static field. requestSpeed refuses to run until
 * that token exists, so checkAuth must succeed first. killSpeed and querySpeed act on a speed id.
 * The OkHttp callbacks run on a network thread and hand results to the caller through
 * MobileSDK.handler, which postFailure also uses.
 */
package com.snail.mobilesdk.helper;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.encrypt.MD5;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电信加速器工具类
 */
public class DXSpeedTool {

    private static final String TAG = "DXSpeedTool";

    /**
     * Every endpoint is appended to this base, which is why it ends with a slash.
     */
    private static final String BASE_URL = "http://qos.189.cn/";

    /**
     * Null until a checkAuth response parses. It is then overwritten on the OkHttp callback thread
     * and read by requestSpeed, so it is shared state across threads and calls.
     */
    private static String securityToken = null;

    /**
     * 权限校验
     * @param appId          应用 id
     * @param appKey         应用秘钥
     * @param callback       回调
     */
    public static void checkAuth(final String appId, String appKey, final HttpUtil.HttpCallbackListener callback) {
        // Without a callback no request is sent at all.
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }

        // One timestamp is both sent in the X-Request-At header and hashed into the secure code,
        // so the two always agree.
        final String requestAt = getUTCTime();
        final String secureCode = getSecureCode(appId, appKey, requestAt);

        LogUtil.d(TAG, "request at " + requestAt);
        LogUtil.d(TAG, "secure code generated");

        final Request request = new Request.Builder()
                .url(BASE_URL + "t1?appid=" + appId)
                .addHeader("X-Request-At", requestAt)
                .addHeader("X-Application-Id", appId)
                .addHeader("X-Application-Auth", secureCode)
                .build();

        // enqueue makes the call asynchronous, and both callback methods below run off the main
        // thread.
        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                postFailure(callback, e.getMessage(), e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    final String result = response.body().string();
                    LogUtil.d(TAG, "result received");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "result" is absent. The token then stays at its
                        // previous value and the caller gets a failure.
                        securityToken = jsonObject.getString("result");
                        LogUtil.d(TAG, "securityToken received");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.body().close();
                        postFailure(callback, e.getMessage(), e);
                        return;
                    }
                    response.body().close();
                    // The caller receives the whole response body, not only the extracted token.
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    if (response != null) {
                        LogUtil.d(TAG, "onResponse response code is " + response.code());
                        response.close();
                        postFailure(callback, "response code is " + response.code(), new Throwable("response code is " + response.code()));
                    } else {
                        LogUtil.d(TAG, "onResponse result is: null");
                        callback.onFailure("response is null", new Throwable(""));
                    }
                }
            }
        });
    }

    /**
     * 监听 IP 端口
     * @param serverIp      检测 IP
     * @param serverPort    检测端口
     * @param clientIp      手机网卡 IP
     * @param clientPort    监听端口
     * @param userId        玩家 id
     * @param productId     产品 id
     * @param callback      回调
     */
    public static void requestSpeed(String serverIp, int serverPort, String clientIp,
                                    int clientPort, String userId, String productId, final HttpUtil.HttpCallbackListener callback) {
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }

        // A null or empty token fails through postFailure without any network call.
        if (TextUtils.isEmpty(securityToken)) {
            LogUtil.d(TAG, "securityToken is null");
            postFailure(callback, "securityToken is null", new Throwable("securityToken is null"));
            return;
        }

        StringBuilder data = new StringBuilder();
        data.append("Security_token=").append(securityToken).append("&")
                .append("dst_info=").append(serverIp).append(":").append(serverPort).append("&")
                .append("src_info=").append(clientIp).append(":").append(clientPort).append("&")
                .append("user_id=").append(userId).append("&")
                .append("product_id=").append(productId);

        // The token is replaced by *** before logging, so it never reaches the log text.
        LogUtil.d(TAG, "data is " + data.toString().replace(securityToken, "***"));
        HttpUtil.post(BASE_URL + "api/mobile/speeding/", data.toString(), callback);
    }

    /**
     * 删除监听任务
     * @param speedId speedId
     * @param callback 回调
     */
    public static void killSpeed(String speedId, final HttpUtil.HttpCallbackListener callback) {
        // The id travels as a form field in a DELETE body. The field name Speeed_id is the same
        // one querySpeed puts in its query string.
        RequestBody formBody = new FormBody.Builder()
                .add("Speeed_id", speedId)
                .build();
        Request request = new Request.Builder()
                .url(BASE_URL + "api/mobile/speeding/")
                .delete(formBody)
                .build();
        // Unlike checkAuth, this method accepts a null callback, so each delivery path checks for
        // it.
        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                postFailure(callback, e.getMessage(), e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    final String result = response.body().string();
                    LogUtil.d(TAG, "result is " + result);
                    response.body().close();
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } else {
                    if (response != null) {
                        LogUtil.d(TAG, "onResponse response code is " + response.code());
                        response.close();
                        postFailure(callback, "response code is " + response.code(), new Throwable("response code is " + response.code()));
                    } else {
                        LogUtil.d(TAG, "onResponse result is: null");
                        if (callback != null) {
                            callback.onFailure("response is null", new Throwable(""));
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询监听任务
     * @param speedId speedId
     * @param callback callback
     */
    public static void querySpeed(String speedId, HttpUtil.HttpCallbackListener callback) {
        // speedId is concatenated unencoded into the query string.
        HttpUtil.get(BASE_URL + "api/mobile/speeding/?Speeed_id=" + speedId, callback);
    }

    /** Answers the caller's failure on the main thread, as its successes are. */
    private static void postFailure(final HttpUtil.HttpCallbackListener callback, final String message, final Throwable e) {
        // Delivers failures on the handler's thread, and a null callback is ignored.
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(message, e);
                }
            }
        });
    }

    // 获取 UTC 时间
    private static String getUTCTime() {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe.
        // Locale.US keeps the digits ASCII, and the literal T and Z surround GMT fields.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return utcFormat.format(date);
    }

    // 将 APP_ID, APP_KEY, Request At 拼接后进行 MD5 加密
    private static String getSecureCode(String appId, String appKey, String requestAt) {
        // The three strings are joined with no separator before hashing, and the hex digest is
        // lowercased.
        return MD5.encrypt(appId + appKey + requestAt).toLowerCase();
    }

    /**
     * Its success method carries no payload, unlike HttpUtil.HttpCallbackListener's onSuccess,
     * which receives the body.
     */
    public interface Callback {
        void onSuccess();
        void onFailure(String msg, Throwable t);
    }
}
