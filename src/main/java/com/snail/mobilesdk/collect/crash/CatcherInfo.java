/*
 * Holds one lazily created shared instance with the game, player and channel details that crash
 * reporting attaches to its uploads. CrashLog reads these values when it builds crash JSON and
 * form bodies and when it starts native capture. The setters for role name, account and extra
 * parameters also push the value to GoogleBreakpad at once, so later native reports carry it.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;

import com.snail.mobilesdk.collect.DataCollect;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.util.HashMap;
import java.util.Map;

public class CatcherInfo {
    private static CatcherInfo sCatcherInfo;
    private String errorUrl;
    private String nativeErrorUrl;
    private String gameFilePath;
    private String gameId;
    private String roleName;
    private String account;
    private String channelID;
    private String channelName;
    private long gameTime;
    private Map<String, String> paramMap;

    private CatcherInfo() {
    }

    /**
     * Both report URLs are built from DataCollect.baseAddress on the first call only, and their
     * setters are private. baseAddress must therefore be set before the instance is first touched,
     * or the URLs keep the earlier value.
     */
    public static CatcherInfo getInstance() {
        if (sCatcherInfo == null) {
            sCatcherInfo = new CatcherInfo();
            sCatcherInfo.setErrorUrl(DataCollect.baseAddress + "/api/comm/sys");
            sCatcherInfo.setNativeErrorUrl(DataCollect.baseAddress + "/api/comm/cpp");
        }
        return sCatcherInfo;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    private void setErrorUrl(String value) {
        errorUrl = value;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String value) {
        gameId = value;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * setGameId and setChannelID reach Breakpad only once, in setupExceptionHandler. This setter,
     * like setAccount, updates the native upload parameter on every call.
     */
    public void setRoleName(String value) {
        roleName = value;
        GoogleBreakpad.addUploadParameter("roleName", value);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String value) {
        account = value;
        GoogleBreakpad.addUploadParameter("userAccount", value);
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String value) {
        channelID = value;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String value) {
        channelName = value;
    }

    public String getNativeErrorUrl() {
        return nativeErrorUrl;
    }

    private void setNativeErrorUrl(String value) {
        nativeErrorUrl = value;
    }

    /**
     * The map is created on the first call even if the pair is then rejected. An empty key or a
     * null value is ignored, and a repeated key overwrites the earlier value both in the map and
     * in Breakpad's parameters.
     */
    public void addCatcherParam(String key, String value) {
        if (paramMap == null)
            paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(key) && value != null) {
            paramMap.put(key, value);
            GoogleBreakpad.addUploadParameter(key, value);
        }
    }

    /**
     * Returns null until addCatcherParam has run once; after that it returns the live map, so a
     * caller's changes show up in later reads.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}
