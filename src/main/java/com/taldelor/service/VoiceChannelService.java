/*
 * Wraps a voice-channel client for an app. It keeps per-room connection tokens in private shared
 * preferences and joins a channel in one of three ways: from the caller's own address, from a
 * cached token, or from a freshly requested one. Member, talking and admin actions are passed on
 * to the ServiceClient singleton. Events come back as integer message ids through dispatchMessage,
 * which updates the shared state (channel id, members, talking users, talk mode, mute flags) on
 * the calling thread and posts listener callbacks to the main looper. init must run first, because
 * it sets appKey, which most actions check, and opens the token preferences.
 */
package com.taldelor.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPIListener;
import com.taldelor.core.SdkInitializer;
import com.taldelor.service.SdkTypes.ChannelManageType;
import com.taldelor.service.SdkTypes.ServerConstants;
import com.taldelor.service.SdkTypes.UserInfo2;
import com.taldelor.service.SdkTypes.VoiceManageType;
import com.taldelor.set.Globals;
import com.taldelor.set.SettingsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VoiceChannelService {
    private Context appContext;
    private SharedPreferences tokenPreferences;
    private ChannelConfig currentChannel;
    /**
     * Set by logout and used up by the next ErrorNetworkInvalid in dispatchMessage, which then
     * resets state and returns without calling listeners.
     */
    boolean forceLogout = false;

    /**
     * Empty until message 0 fills it from the login info, and reset to empty on
     * ErrorNetworkInvalid.
     */
    private String currentUserId = "";
    // 1 means not in a channel
    private int channelId = 1;
    /**
     * Set and cleared only by messages 5 and 6 for the local user; while true, updateTalkingState
     * refuses speaking.
     */
    private boolean silenced = false;
    /**
     * Local self-mute flag set by muteSelfAndDeaf and cleared by unmuteSelfAndUndeaf; while true,
     * start-talking events record users as not talking instead of announcing them.
     */
    private boolean selfMuted = false;
    private TalkMode talkMode = TalkMode.Freedom;
    private MemberType memberType = MemberType.Common;

    /**
     * Members of the current channel keyed by user id. Message 2 resets it to just the local user,
     * and start, stop and silence callbacks are only sent for ids present here.
     */
    private Map<String, UserInfo2> members = new HashMap<String, UserInfo2>();
    /**
     * User id mapped to whether that user has been announced as talking; false means the user
     * started talking while self-muted and was not announced yet.
     */
    private Map<String, Boolean> talkingUsers = new HashMap<String, Boolean>();
    /**
     * True after requestTalk and until stopTalking or leaving the channel; updateTalkingState only
     * starts or stops voice while this is set.
     */
    private boolean talkRequested = false;

    /**
     * Whether the local user may speak under the current rules, as computed by updateTalkingState.
     */
    private boolean talking = false;
    private boolean lastTalking = false;
    /**
     * Set by message 0 and cleared by message 1 and by ErrorNetworkInvalid; while false, most
     * actions report ErrorNetworkInvalid instead of acting.
     */
    private boolean networkConnected = false;
    private Handler mainHandler = null;
    /**
     * Null until init, and most public actions return early while it is null.
     */
    private String appKey = null;
    private ServiceClient sdk = ServiceClient.getInstance();
    /**
     * Holds this service and the client, and is the callback handed to sdk.init.
     */
    private ApiEventHandler sdkCallback = new ApiEventHandler(this, sdk);
    /**
     * True while a token request is in flight; message 999 logs errors but does not report them
     * while it is set.
     */
    private boolean creatingToken = false;
    /**
     * A Vector, so each add, remove and iteration is synchronized on its own; addListener and
     * removeListener also lock this object to keep the contains check and the change together.
     */
    private List<VoiChannelAPIListener> listeners = new Vector<VoiChannelAPIListener>();

    /**
     * Binds a handler to the main looper, so every listener callback posted from dispatchMessage
     * runs on the main thread, whatever thread delivers the event.
     */
    public VoiceChannelService() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Looks up the user id in the members map, as kept current by messages 2, 3 and 4.
     */
    public boolean isMember(String userID) {
        if (members.containsKey(userID)) {
            return true;
        }
        return false;
    }

    /**
     * Must be called before joinChannel or any token helper, because tokenPreferences stays null
     * until here. It keeps the application context rather than the given one, fills
     * ServerConstants with the app key, the device id and the package name, then starts the
     * initializer, the client with its callback, and the settings manager.
     */
    public void init(Context context, String appKey) {
        this.appKey = appKey;
        appContext = context.getApplicationContext();
        tokenPreferences = appContext.getSharedPreferences("room_token_config", Context.MODE_PRIVATE);
        ServerConstants.appKey = this.appKey;
        ServerConstants.mobileId = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ServerConstants.platform = "android";
        ServerConstants.packageName = appContext.getPackageName();
        SdkInitializer.getInstance(context).start();
        this.sdk.init(this.appContext, this.sdkCallback);
        SettingsManager.getInstance().init(context);
        Log.d("VoiChannel", "init success appKey: " + appKey + " context: "
                + this.appContext);
    }

    /**
     * Speaking is allowed unless the channel is admin-only and this user is a common member, or
     * the user is self-muted, or silenced. For example, AdministratorOnly with Common gives false
     * even with no mutes. The result is always pushed to the client. Voice is started or stopped
     * only when the value flipped and a talk request is active, and a stop also dispatches message
     * 9 for the local user.
     */
    public void updateTalkingState() {
        boolean oldTalking = this.talking;
        if (((this.talkMode == TalkMode.AdministratorOnly) && (this.memberType == MemberType.Common)) || this.selfMuted
                || this.silenced) {
            this.talking = false;
        } else {
            this.talking = true;
        }
        this.sdk.setCanSpeak(this.talking);

        if ((oldTalking != this.talking) && this.talkRequested) {
            if (this.talking) {
                this.sdk.startTalking();
            } else {
                this.sdk.handleVoiceManage(VoiceManageType.ALSDKVoiceManageStopTalking);
                notifyTalkEnded();
            }
        }
    }

    /**
     * Ignored before init. It sets forceLogout so the next ErrorNetworkInvalid resets state
     * without notifying listeners, then dispatches message 1 itself to mark the service offline,
     * leave the channel and notify onExit.
     */
    public void logout() {
        if (this.appKey == null) {
            return;
        }

        this.forceLogout = true;
        this.sdk.disconnect();
        dispatchMessage(1, null);
    }

    /**
     * Throws NullPointerException when the client has no login info. If channelInfo has a full
     * address it connects at once. Otherwise it fills the address from a valid cached token for
     * the room, and failing that it requests a new token and connects later in onCreateToken.
     * channelInfo is kept as currentChannel and may be changed in place by applyToken.
     */
    public void joinChannel(ChannelConfig channelInfo) {
        if (this.sdk.getLoginInfo() == null) {
            throw new NullPointerException("LoginInfo is null");
        }

        this.currentChannel = channelInfo;
        // Cleared here and set again only by requestToken, so only the third path leaves a token
        // request pending.
        this.creatingToken = false;

        // A channelId of 1 means not in any channel, so only switching away from another real
        // channel stops talking first.
        if (this.channelId != 1) {
            if (channelInfo.channelId != this.channelId) {
                stopTalking();
            }
        }

        if (hasChannelInfo(channelInfo)) {
            sdk.connectChannel(this.currentChannel);
            // Marks the cached token for this room as used if one exists; with no cached token
            // this does nothing.
            markTokenUsed(channelInfo.roomId);
        } else if (hasValidToken(this.currentChannel.roomId)) {
            applyToken(this.currentChannel, loadToken(channelInfo.roomId));
            sdk.connectChannel(this.currentChannel);
            markTokenUsed(channelInfo.roomId);
        } else {
            requestToken(this.currentChannel);
        }

        Globals.logDebug(this,
                "login channel " + channelInfo.ip + " port: " + channelInfo.port
                        + " udpPort: " + channelInfo.udpPort);
    }

    /**
     * A token counts as valid when one is stored for the room with a non-empty ip and a positive
     * port, udp port and channel id; expiry is not checked here.
     */
    private boolean hasValidToken(int roomID) {
        RoomToken roomToken = loadToken(roomID);
        if (roomToken == null) {
            return false;
        }
        String ip = roomToken.getIp();
        int port = roomToken.getPort();
        int udpPort = roomToken.getUdpPort();
        if (TextUtils.isEmpty(ip) || (port <= 0) || (udpPort <= 0)
                || (roomToken.getChannelId() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Copies the token's address and channel id over the config's fields in place; a null config
     * is ignored, but the token must not be null.
     */
    private void applyToken(ChannelConfig channelInfo, RoomToken token) {
        if (channelInfo == null) {
            return;
        }
        channelInfo.ip = token.getIp();
        channelInfo.port = token.getPort();
        channelInfo.udpPort = token.getUdpPort();
        channelInfo.channelId = token.getChannelId();
    }

    /**
     * Applies the same completeness test as hasValidToken to a caller-supplied config; null counts
     * as incomplete.
     */
    private boolean hasChannelInfo(ChannelConfig channelInfo) {
        if (channelInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(channelInfo.ip) || (channelInfo.port <= 0)
                || (channelInfo.udpPort <= 0) || (channelInfo.channelId <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Reads the JSON stored under tokenKey; a missing or empty value gives null, otherwise a
     * RoomToken parsed from it.
     */
    private RoomToken loadToken(int roomID) {
        String tokenJson = tokenPreferences.getString(tokenKey(roomID), "");
        if (TextUtils.isEmpty(tokenJson)) {
            return null;
        }
        return new RoomToken(tokenJson);
    }

    /**
     * Called from the connection-failure path of message 999. If the current channel's token is
     * missing or expired, it drops the entry, requests a fresh token and returns true so the
     * caller skips the error callback. Otherwise any stored token for the current channel is
     * deleted and false is returned, so the error reaches listeners.
     */
    public boolean checkToken() {
        if ((this.currentChannel != null)
                && ((loadToken(this.currentChannel.roomId) == null) || isTokenExpired(this.currentChannel.roomId))) {
            Globals.logDebug(this, "token expired");
            removeToken(this.currentChannel.roomId);
            requestToken(this.currentChannel);
            return true;
        }
        if (this.currentChannel != null) {
            removeToken(this.currentChannel.roomId);
        }
        return false;
    }

    /**
     * Only deletes the cached token and requests no new one, so the next join for this room goes
     * through requestToken unless the config carries a full address.
     */
    public void onTokenInvalid() {
        Globals.logError(this, "onTokenInvalid");

        if (this.currentChannel == null) {
            return;
        }

        removeToken(this.currentChannel.roomId);
    }

    /**
     * Handles a token reply and assumes currentChannel is set. A token for another room is
     * dropped, for example a late reply for room 7 after switching to room 9. An incomplete token
     * is reported as ErrorUnknown through message 999. A complete one is cached, copied into
     * currentChannel and used to connect.
     */
    public void onCreateToken(String tokenJson) {
        Globals.logDebug(this, "onCreateToken: " + tokenJson);

        // Cleared before any check, so errors raised after a rejected token are reported again.
        creatingToken = false;

        RoomToken roomToken = new RoomToken(tokenJson);
        if (roomToken.getRoomId() != currentChannel.roomId) {
            return;
        }

        if (TextUtils.isEmpty(roomToken.getIp()) || (roomToken.getPort() <= 0)
                || (roomToken.getUdpPort() <= 0) || (roomToken.getChannelId() <= 0)) {
            dispatchMessage(999, ErrorType.ErrorUnknown);
            return;
        }

        saveToken(roomToken);

        applyToken(currentChannel, roomToken);
        sdk.connectChannel(currentChannel);
    }

    public void cancelTokenCreation() {
        this.creatingToken = false;
    }

    /**
     * commit writes the value synchronously, under the same key that loadToken reads.
     */
    private void saveToken(RoomToken roomToken) {
        if (roomToken == null) {
            return;
        }
        SharedPreferences.Editor editor = tokenPreferences.edit();
        editor.putString(tokenKey(roomToken.getRoomId()), roomToken.toJson());
        editor.commit();
    }

    /**
     * Records the config as current and sends the room id as a decimal string; creatingToken stays
     * true until onCreateToken or cancelTokenCreation clears it.
     */
    private void requestToken(ChannelConfig channelInfo) {
        this.currentChannel = channelInfo;
        Globals.logDebug(
                this,
                "create token with channelID " + channelInfo.channelId + " roomID "
                        + channelInfo.roomId);

        this.creatingToken = true;

        sdk.createToken(channelInfo.roomId + "");
    }

    /**
     * Reads the token again, sets its used flag and writes it back under the same key; a room with
     * no stored token is left alone.
     */
    private void markTokenUsed(int roomID) {
        RoomToken roomToken = loadToken(roomID);

        if (roomToken == null) {
            return;
        }

        roomToken.setUsed(true);
        SharedPreferences.Editor editor = tokenPreferences.edit();
        editor.putString(tokenKey(roomID), roomToken.toJson());
        editor.commit();
    }

    private void removeToken(int roomID) {
        SharedPreferences.Editor editor = tokenPreferences.edit();
        editor.remove(tokenKey(roomID));
        editor.commit();
    }

    /**
     * A missing token counts as not expired; checkToken tests for a missing token separately
     * before asking this.
     */
    private boolean isTokenExpired(int roomID) {
        RoomToken token = loadToken(roomID);
        if (token != null) {
            return token.isExpired();
        }
        return false;
    }

    /**
     * Keys are scoped by app key: app key abc and room 42 give abc_42, so tokens saved under
     * different app keys land under different keys.
     */
    private String tokenKey(int roomID) {
        return appKey + "_" + roomID;
    }

    /**
     * Ignored before init or outside a channel, and reports ErrorNetworkInvalid when offline.
     * Otherwise it ends any talk request before asking the client to join again.
     */
    public void rejoinChannel() {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        if (this.channelId == 1) {
            return;
        }
        stopTalking();
        this.sdk.joinChannel();
    }

    /**
     * Kick, mute and unmute send the target as userName with 0 as the room argument, while
     * elevateAdmin and cancelAdmin pass the current room id.
     */
    public void kickMember(String userID) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }

        UserInfo2 userInfo = new UserInfo2();
        userInfo.userName = userID;

        this.sdk.handleChannelManage(
                ChannelManageType.ALSDKChannelManageKickMember, 0L, userInfo);
    }

    /**
     * Starts voice at once only if the user may already speak. Otherwise it just records the
     * request, and updateTalkingState starts voice once talking becomes true, as long as
     * talkRequested is still set.
     */
    public void requestTalk() {
        if (this.appKey == null) {
            return;
        }
        if (this.channelId == 1) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        if (this.talking) {
            this.sdk.startTalking();
        }
        this.talkRequested = true;
    }

    /**
     * Always tells the client to stop voice. Message 9 for the local user is dispatched only when
     * a talk was both allowed and requested, and talkRequested is cleared either way.
     */
    public void stopTalking() {
        if (this.appKey == null) {
            return;
        }
        if (this.channelId == 1) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        this.sdk.handleVoiceManage(VoiceManageType.ALSDKVoiceManageStopTalking);
        if (this.talking && this.talkRequested) {
            notifyTalkEnded();
        }
        this.talkRequested = false;
    }

    /**
     * Stops the client's talking and sends the end through dispatchMessage case 9 with the local
     * user id, so a local stop uses the same talkingUsers bookkeeping and listener callbacks as a
     * remote one.
     */
    private void notifyTalkEnded() {
        this.sdk.stopTalking();
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userId = this.currentUserId;
        dispatchMessage(9, userInfo);
    }

    /**
     * Passes the ids straight to sdk.inviteUsers after the app-key and network checks.
     */
    public void updateChannelUsers(String[] users) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        this.sdk.inviteUsers(users);
    }

    public void unmuteMember(String userid) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userName = userid;

        this.sdk.handleChannelManage(
                ChannelManageType.ALSDKChannelManageMakeMemberUnMute, 0L,
                userInfo);
    }

    public void muteMember(String userid) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userName = userid;

        this.sdk.handleChannelManage(
                ChannelManageType.ALSDKChannelManageMakeMemberMute, 0L,
                userInfo);
    }

    /**
     * Sets every talkingUsers entry to the given value. For each entry that actually changed, it
     * posts one start or stop callback per listener for that user, if the user is still a member.
     * Muting passes false, so users shown as talking are announced as stopped. Unmuting passes
     * true, so users who began talking while muted are announced now.
     */
    private void notifyTalkingChanged(final boolean talking) {
        for (Map.Entry<String, Boolean> entry : this.talkingUsers.entrySet()) {
            if (entry.getValue().booleanValue() == talking) {
                continue;
            }
            entry.setValue(Boolean.valueOf(talking));
            final String username = entry.getKey();
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        if (members.containsKey(username)) {
                            if (talking) {
                                listener.onStartTalking(username);
                            } else {
                                listener.onStopTalking(username);
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * selfMuted is set before the argument is worked out, so notifyTalkingChanged gets false here
     * and true in unmuteSelfAndUndeaf.
     */
    public void muteSelfAndDeaf() {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        this.selfMuted = true;
        this.sdk.handleVoiceManage(VoiceManageType.ALSDKVoiceManageSelfMuteAndDeaf);
        notifyTalkingChanged(!this.selfMuted);
    }

    public void unmuteSelfAndUndeaf() {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        this.selfMuted = false;
        this.sdk.handleVoiceManage(VoiceManageType.ALSDKVoiceManageSelfUnMuteAndDeaf);
        notifyTalkingChanged(!this.selfMuted);
    }

    /**
     * Uses currentChannel.roomId, so joinChannel must have set a channel first.
     */
    public void elevateAdmin(String userid) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userName = userid;

        this.sdk.handleChannelManage(
                ChannelManageType.ALSDKChannelManageElevateAdmin,
                this.currentChannel.roomId, userInfo);
    }

    public void cancelAdmin(String userid) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userName = userid;

        this.sdk.handleChannelManage(
                ChannelManageType.ALSDKChannelManageCancelAdmin,
                this.currentChannel.roomId, userInfo);
    }

    /**
     * Only AdministratorOnly and Freedom send a request, and any other mode is ignored. The local
     * talkMode changes only when message 12 arrives, not here.
     */
    public void setTalkMode(TalkMode talkmode) {
        if (this.appKey == null) {
            return;
        }
        if (!this.networkConnected) {
            dispatchMessage(999,
                    ErrorType.ErrorNetworkInvalid);
            return;
        }
        if (talkmode == TalkMode.AdministratorOnly) {
            this.sdk.handleChannelManage(
                    ChannelManageType.ALSDKChannelManageAdminTalk,
                    this.currentChannel.roomId, null);
        } else if (talkmode == TalkMode.Freedom) {
            this.sdk.handleChannelManage(
                    ChannelManageType.ALSDKChannelManageFreedomTalk,
                    this.currentChannel.roomId, null);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener gets each callback once.
     */
    public void addListener(VoiChannelAPIListener listener) {
        synchronized (this) {
            if ((listener == null) || this.listeners.contains(listener)) {
                return;
            }
            this.listeners.add(listener);
        }
    }

    /**
     * Returns true only when a registered listener was actually removed.
     */
    public boolean removeListener(VoiChannelAPIListener listener) {
        synchronized (this) {
            if ((listener != null) && this.listeners.contains(listener)) {
                return this.listeners.remove(listener);
            }
        }
        return false;
    }

    public boolean removeAllListeners() {
        synchronized (this) {
            this.listeners.clear();
        }
        return true;
    }

    /**
     * Removes the id from talkingUsers again once per listener. Case 9 already removed it before
     * posting, so this matters only if a new start for that user arrived in between.
     */
    private void notifyStopTalking(VoiChannelAPIListener listener,
            String userID) {
        if (listener != null) {
            listener.onStopTalking(userID);
        }
        this.talkingUsers.remove(userID);
    }

    /**
     * Runs on whatever thread calls it: state fields change at once, while listener callbacks are
     * posted to the main looper. Cases 3, 5, 6 and 9 to 13 return early when channelId is 1. The
     * payload type depends on the id: Integer for 2 and 14, UserInfo2 for 3 to 10, a map for 11
     * and 13, TalkMode for 12, ChannelInfo for 15 and ErrorType for 999, while 0 and 1 ignore it.
     */
    public void dispatchMessage(final int msgId, final Object payload) {
        Globals.logDebug(this, "dispatchMessage: " + msgId);
        switch (msgId) {
        // Connection is up. Records the local user id and nickname from the login info and marks
        // the current room's token as used, so login info and currentChannel must both be set.
        case 0:
            this.networkConnected = true;
            this.currentUserId = this.sdk.getLoginInfo().getUserId();
            this.sdk.modifyNickName(this.sdk.getLoginInfo().getNickname());
            markTokenUsed(this.currentChannel.roomId);
            break;
        // Joined a channel; the payload is the new channel id. Members are reset to just the local
        // user and talking users are cleared before listeners hear onJoinChannel.
        case 2:
            this.channelId = ((Integer) payload).intValue();
            this.members.clear();
            UserInfo2 localUser = new UserInfo2();
            localUser.userId = this.currentUserId;
            this.members.put(this.currentUserId, localUser);
            this.talkingUsers.clear();
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onJoinChannel(true);
                    }
                }
            });
            break;
        // Marks the service offline and out of the channel, but leaves members and the talk flags
        // as they are.
        case 1:
            this.networkConnected = false;
            this.channelId = 1;
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onExit(true);
                    }
                }
            });
            break;
        // A member joined. The members map is updated inside the posted runnable on the main
        // thread, and a user already present is skipped, so duplicates produce no callback. The
        // local user is added but triggers no onGetChannelMember.
        case 3:
            if (this.channelId == 1) {
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    UserInfo2 user = (UserInfo2) payload;
                    if (members.containsKey(user.userId)) {
                        return;
                    }
                    members.put(user.userId, user);
                    for (VoiChannelAPIListener listener : listeners) {
                        if (!currentUserId.equals(user.userId)) {
                            listener.onGetChannelMember(user.userId);
                        } else {
                            return;
                        }
                    }
                }
            });
            break;
        // A member left. When it is the local user, any talk is stopped first while channelId
        // still names the channel, because stopTalking does nothing once it is 1; then all
        // per-channel state is reset.
        case 4:
            UserInfo2 user = (UserInfo2) payload;
            if (user.userId.equals(this.currentUserId)) {
                if (talkRequested) {
                    stopTalking();
                }
                channelId = 1;
                silenced = false;
                talkRequested = false;
                talkMode = TalkMode.Freedom;
                memberType = MemberType.Common;

                talking = false;

                members.clear();
            }

            // The local user's own exit is reported as onExitChannel; for other users,
            // onRemoveChannelMember fires only if they were in members.
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    UserInfo2 user = (UserInfo2) payload;
                    boolean removed = !user.userId.equals(currentUserId)
                            && members.remove(user.userId) != null;
                    for (VoiChannelAPIListener listener : listeners) {
                        if (user.userId.equals(currentUserId)) {
                            listener.onExitChannel(true);
                        } else if (removed) {
                            listener.onRemoveChannelMember(user.userId);
                        }
                    }
                }
            });
            break;
        // Silenced. Listeners hear about any known member, but only the local user's silenced flag
        // changes, which may stop an active talk through updateTalkingState.
        case 5:
            if (this.channelId == 1) {
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    for (VoiChannelAPIListener listener : listeners) {
                        UserInfo2 user = (UserInfo2) payload;
                        if (members.containsKey(user.userId)) {
                            listener.onSilencedStateChanged(true, user.userId);
                        }
                    }
                }
            });
            user = (UserInfo2) payload;
            if (user.userId.equals(this.currentUserId)) {
                this.silenced = true;
                updateTalkingState();
            }
            break;
        // Mirror of case 5: clears silenced for the local user, which may restart voice for a talk
        // request that is still pending.
        case 6:
            if (this.channelId == 1) {
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    for (VoiChannelAPIListener listener : listeners) {
                        UserInfo2 user = (UserInfo2) payload;
                        if (members.containsKey(user.userId)) {
                            listener.onSilencedStateChanged(false, user.userId);
                        }
                    }
                }
            });
            user = (UserInfo2) payload;
            if (user.userId.equals(this.currentUserId)) {
                this.silenced = false;
                updateTalkingState();
            }
            break;
        // Mute-state change, handled only for the local user's id. selfMuted is not touched, so
        // updateTalkingState works from the existing flags.
        case 7:
            user = (UserInfo2) payload;
            if (!user.userId.equals(this.currentUserId)) {
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onMuteStateChanged(true);
                    }
                }
            });
            updateTalkingState();
            break;
        // Same as case 7 with false: only the local user's id is handled and talking is recomputed
        // from the existing flags.
        case 8:
            user = (UserInfo2) payload;
            if (!user.userId.equals(this.currentUserId)) {
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onMuteStateChanged(false);
                    }
                }
            });
            updateTalkingState();
            break;
        // A user stopped talking. Only ids in talkingUsers are handled, so a repeated stop is
        // ignored. While self-muted, stops from other users are dropped without a callback,
        // because their start was never announced.
        case 9:
            if (this.channelId == 1) {
                return;
            }
            String userId = ((UserInfo2) payload).userId;
            if (!this.talkingUsers.containsKey(userId)) {
                return;
            }
            this.talkingUsers.remove(userId);

            if (this.selfMuted && (!userId.equals(this.currentUserId))) {
                return;
            }

            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        UserInfo2 user = (UserInfo2) payload;
                        if (members.containsKey(user.userId)) {
                            notifyStopTalking(listener, user.userId);
                        }
                    }
                }
            });
            break;
        // A user started talking, and duplicate starts are ignored. While self-muted the user is
        // recorded as false, so a later unmute announces them. The local user's own start is
        // dropped when speaking is not allowed; otherwise voice is started on the client before
        // listeners are told.
        case 10:
            if (this.channelId == 1) {
                return;
            }
            final String userID = ((UserInfo2) payload).userId;
            if (this.talkingUsers.containsKey(userID)) {
                return;
            }
            this.talkingUsers.put(userID, Boolean.valueOf(true));

            if (this.selfMuted) {
                this.talkingUsers.put(userID, Boolean.valueOf(false));
                return;
            }
            if (userID.equals(this.currentUserId)) {
                if (!this.talking) {
                    this.talkingUsers.remove(this.currentUserId);
                    return;
                }
                this.sdk.handleVoiceManage(VoiceManageType.ALSDKVoiceManageStartTalking);
            }

            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }
                    for (VoiChannelAPIListener listener : listeners) {
                        UserInfo2 user = (UserInfo2) payload;
                        if (members.containsKey(user.userId)) {
                            listener.onStartTalking(user.userId);
                        }
                    }
                }
            });
            break;
        // Member types keyed by user id. This user's type is updated if the map has it, listeners
        // get the whole map, and talking is then recomputed, which matters when an admin-only
        // channel promotes or demotes this user.
        case 11:
            if (this.channelId == 1) {
                return;
            }
            final Map<String, MemberType> membertypes = (Map<String, MemberType>) payload;
            if (membertypes.containsKey(currentUserId)) {
                this.memberType = membertypes.get(currentUserId);
            }

            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.notifyChannelMemberTypes(membertypes);
                    }
                }
            });

            this.lastTalking = this.talking;
            updateTalkingState();
            break;
        // New talk mode for the channel. It is stored before talking is recomputed, so a switch to
        // AdministratorOnly stops a common member's active talk.
        case 12:
            if (this.channelId == 1) {
                return;
            }

            this.talkMode = ((TalkMode) payload);

            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        TalkMode talkmode = (TalkMode) payload;
                        listener.notifyChannelTalkMode(talkmode);
                    }
                }
            });

            this.lastTalking = this.talking;
            updateTalkingState();
            break;
        // Nickname map passed straight to listeners, with no change to state.
        case 13:
            if (this.channelId == 1) {
                return;
            }

            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onGetUserNickname((Map<String, String>) payload);
                    }
                }
            });
            break;
        // Channel removed. A payload id that differs from the current channel is logged and
        // ignored, and no state is reset here.
        case 14:
            int removedChannelId = ((Integer) payload).intValue();
            if (removedChannelId != this.channelId) {
                Globals.logError(this, "channelid is wrong : "
                        + removedChannelId + " cur: " + this.channelId);
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onChannelRemoved();
                    }
                }
            });
            break;
        // Channel details are passed on to listeners even when not in a channel.
        case 15:
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onGetChannelDetail((ChannelInfo) payload);
                    }
                }
            });
            break;
        case 999:
            // error report; the payload is the ErrorType
            final ErrorType errorType = (ErrorType) payload;
            Globals.logError(this, "-----Error: " + errorType);

            // Network loss resets all session state to the defaults for not being in a channel.
            // After a logout, the flag is used up and the error does not reach listeners.
            if (errorType == ErrorType.ErrorNetworkInvalid) {
                this.currentUserId = "";
                this.channelId = 1;
                this.talkMode = TalkMode.Freedom;
                this.memberType = MemberType.Common;

                this.networkConnected = false;

                this.silenced = false;
                this.selfMuted = false;
                this.talkRequested = false;

                this.members.clear();

                this.talking = false;

                if (this.forceLogout) {
                    Globals.logError(this, "Force Logout");
                    this.forceLogout = false;
                    return;
                }
            }

            // While a token request is pending, errors are logged but not reported.
            if (this.creatingToken) {
                Globals.logError(this, "Creating Token....return");
                return;
            }

            Globals.logError(this,
                    "Connect State: " + this.sdk.getService().getConnectionState());
            // When the service reports connection state 4, checkToken may start a token refresh;
            // in that case the error is not reported, since onCreateToken connects again.
            if (this.sdk.getService().getConnectionState() == 4) {
                Globals.logError(this, "Connect Faild!");
                if (checkToken()) {
                    Globals.logError(this, "Need to update token");
                    return;
                }
            }

            // Any error that got this far reaches each listener's onError on the main thread.
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (listeners == null) {
                        return;
                    }

                    for (VoiChannelAPIListener listener : listeners) {
                        listener.onError(errorType);
                    }
                }
            });
        }
    }
}
