/*
 * Builds pipe-delimited device and account records and posts each one as a single form field named
 * data to an ad-collection endpoint. The endpoint is chosen by MobileSDK.isOversea at send time.
 * onStart and onStop build the same layout and differ only in the resume or pause address; event
 * uses its own field order and posts to the event address. All three hand off to sendAdsLog, which
 * makes one HttpUtil request and only logs the outcome, and no state is kept between calls.
 */
package com.snail.mobilesdk.collect.ads;

import android.os.Build;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdsLog {
    public static final String TAG = "AdsLog";

    /**
     * 激活游戏时，触发此方法，收集激活游戏
     *
     * @param mediaId     游戏的主渠道
     * @param account     帐号名
     * @param gameId      游戏id
     */
    public static void onStart(String mediaId, String account, int gameId) {
        // Only account is URL-encoded, so a pipe inside it becomes %7C and cannot split the
        // record; other fields are appended raw, and a null mediaId becomes the text null.
        // Example: mediaId m1, account a b, release 11, screen 1080 by 1920 and gameId 7 give
        // data=m1|mac|id|ver|name|Android 11|1080*1920|a+b|7.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(mediaId);
            sb.append("|");
            sb.append(CommonUtil.getMacAddress());
            sb.append("|");
            sb.append(CommonUtil.getDeviceID());
            sb.append("|");
            sb.append(CommonUtil.getAppVersion());
            sb.append("|");
            sb.append(CommonUtil.getDeviceName());
            sb.append("|");
            sb.append("Android ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            sb.append(CommonUtil.getScreenWidth());
            sb.append("*");
            sb.append(CommonUtil.getScreenHeight());
            sb.append("|");
            // A null account is sent as an empty field, so the field count stays fixed.
            sb.append(URLEncoder.encode(account == null ? "" : account, "UTF-8"));
            sb.append("|");
            sb.append(gameId);
            sendAdsLog(getResumeAddress(), "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java runtime, so this branch only logs, and
            // nothing is sent when it runs.
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds exactly the record onStart builds, but posts it to the pause address.
     */
    public static void onStop(String mediaId, String account, int gameId) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(mediaId);
            sb.append("|");
            sb.append(CommonUtil.getMacAddress());
            sb.append("|");
            sb.append(CommonUtil.getDeviceID());
            sb.append("|");
            sb.append(CommonUtil.getAppVersion());
            sb.append("|");
            sb.append(CommonUtil.getDeviceName());
            sb.append("|");
            sb.append("Android ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            sb.append(CommonUtil.getScreenWidth());
            sb.append("*");
            sb.append(CommonUtil.getScreenHeight());
            sb.append("|");
            sb.append(URLEncoder.encode(account == null ? "" : account, "UTF-8"));
            sb.append("|");
            sb.append(gameId);
            sendAdsLog(getPauseAddress(), "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unlike onStart, this layout puts account and gameId right after the version, sends the OS
     * release without the Android prefix, and ends with the constant field 2.
     */
    public static void event(String eventId,String mediaId, String account, int gameId) {
        // eventId|mediaId|mac|deviceId|version|account|gameId|device|osVersion|screen|2
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(eventId);
            sb.append("|");
            sb.append(mediaId);
            sb.append("|");
            sb.append(CommonUtil.getMacAddress());
            sb.append("|");
            sb.append(CommonUtil.getDeviceID());
            sb.append("|");
            sb.append(CommonUtil.getAppVersion());
            sb.append("|");
            sb.append(URLEncoder.encode(account == null ? "" : account, "UTF-8"));
            sb.append("|");
            sb.append(gameId);
            sb.append("|");
            sb.append(CommonUtil.getDeviceName());
            sb.append("|");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            sb.append(CommonUtil.getScreenWidth());
            sb.append("*");
            sb.append(CommonUtil.getScreenHeight());
            sb.append("|");
            sb.append("2");
            sendAdsLog(getEventAddress(), "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Returns once the request is handed to HttpUtil, and callers never learn the outcome. Both
     * callbacks only log, so a failed record is not retried. url is final so the anonymous
     * callback can quote it.
     */
    private static void sendAdsLog(final String url, String param) {
        LogUtil.d(TAG, "pause param is " + param);
        LogPoster.getInstance().postLog("正在发送数据：" + param);
        HttpUtil.postForAdsCollection(url, param, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String value) {
                LogUtil.d(TAG, "send log to " + url + " success");
                LogPoster.getInstance().postLog("发送数据成功！ 地址：" + url);
            }

            @Override
            public void onFailure(String errorInfo, Throwable e) {
                LogUtil.d(TAG, "send log to " + url + " failed.");
                LogUtil.e(TAG, e.getMessage(), e);
                LogPoster.getInstance().postLog("发送数据失败！ 地址：" + url);
            }
        });
    }

    /**
     * The three address getters read isOversea on every call, so changing the flag redirects later
     * records. Overseas addresses use HTTPS and domestic ones plain HTTP.
     */
    private static String getResumeAddress() {
        return MobileSDK.isOversea ? "https://ads.overseas.example/_resume.gif" : "http://ads.domestic.example/_resume.gif";
    }

    private static String getPauseAddress() {
        return MobileSDK.isOversea ? "https://ads.overseas.example/_pause.gif" : "http://ads.domestic.example/_pause.gif";
    }

    private static String getEventAddress() {
        return MobileSDK.isOversea ? "https://ads.overseas.example/_event.gif" : "http://ads.domestic.example/_event.gif";
    }
}
