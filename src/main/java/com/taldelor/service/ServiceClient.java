/*
 * Singleton facade that links an app callback to a SessionManager and to a bound AiLiaoService,
 * then forwards channel, voice and account commands to one or the other. init must run first: it
 * stores the context, hands the callback to the session, starts it and binds the service. The
 * service field stays null until onServiceConnected fires and is cleared again on disconnect, so
 * methods that dereference it directly throw NullPointerException outside that window. Account
 * calls read loginInfo, so setLoginInfo must come before them.
 */
package com.taldelor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.service.SdkTypes.ChannelManageType;
import com.taldelor.service.SdkTypes.ServerConstants;
import com.taldelor.service.SdkTypes.UserInfo;
import com.taldelor.service.SdkTypes.VoiceManageType;
import com.taldelor.service.session.SessionManager;
import com.taldelor.set.Globals;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ServiceClient
{
  private static ServiceClient instance = null;
  private ApiEventHandler observer;
  private Context context;
  private int audioMode = -1;
  private LoginInfo loginInfo;
  private final SessionManager session = SessionManager.getInstance();
  private AiLiaoService service;

  /**
   * Keeps the service field and the observer registration in step: the observer is registered as
   * soon as the binder arrives and unregistered before the reference is dropped.
   */
  ServiceConnection connection = new ServiceConnection()
  {
    public void onServiceDisconnected(ComponentName name)
    {
      ServiceClient.this.service.unregisterObserver(ServiceClient.this.observer);
      ServiceClient.this.service = null;
    }

    public void onServiceConnected(ComponentName className, IBinder binder)
    {
      ServiceClient.this.service = ((AiLiaoService.LocalBinder)binder).getService();
      ServiceClient.this.service.registerObserver(ServiceClient.this.observer);
    }
  };

  /**
   * Creates the instance lazily on the first call and returns that same object on every later
   * call.
   */
  public static ServiceClient getInstance()
  {
    if (instance == null)
      instance = new ServiceClient();
    return instance;
  }

  private ServiceClient()
  {
  }

  public void init(Context context, ApiEventHandler callback)
  {
    this.context = context;
    this.observer = callback;
    this.session.setCallback(callback);
    this.session.start();

    Intent intent = new Intent(context, AiLiaoService.class);
    // BIND_AUTO_CREATE: binding creates the service if it is not running.
    context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    // Runs after the context is stored, so setSpeakerOn records the audio mode as it was when init
    // ran.
    setSpeakerOn(true);
  }

  public LoginInfo getLoginInfo()
  {
    return this.loginInfo;
  }

  public void setLoginInfo(LoginInfo authInfo)
  {
    this.loginInfo = authInfo;
  }

  /**
   * Returns silently if init has not run. The audio mode is captured only on the first call with a
   * context, because -1 marks it as unset. After that, turning the speaker on restores the
   * captured mode, and turning it off switches to MODE_IN_CALL.
   */
  public void setSpeakerOn(boolean on)
  {
    Context ctx = this.context;
    if (ctx == null)
      return;
    AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
    // remember the original mode once so it can be restored later
    if (this.audioMode == -1)
      this.audioMode = audioManager.getMode();
    if (on)
    {
      audioManager.setSpeakerphoneOn(true);
      audioManager.setMode(this.audioMode);
      return;
    }

    audioManager.setSpeakerphoneOn(false);
    audioManager.setMode(AudioManager.MODE_IN_CALL);
  }

  public void setCanSpeak(boolean bCanSpeak)
  {
    // Stores the flag atomically on the service and ignores the previous value.
    this.service.bCanSpeak.getAndSet(bCanSpeak);
  }

  /**
   * Logs the request, then sends it only if login info is present. Without login info it returns
   * without contacting the session.
   */
  public void modifyNickName(String nickname)
  {
    Globals.logError(this, "SDKModifyUserInformation:   " + nickname);
    LoginInfo info = this.loginInfo;
    if (info == null)
    {
      Globals.logError(this, "reg info is null");
      return;
    }
    this.session.modifyNickName(info.getUserId(), nickname);
  }

  /**
   * Builds the credential JSON and passes it as the connect password, then asks the service to
   * connect through an Intent. A null channel password becomes an empty string inside the JSON,
   * but the CHANNEL_PASSWORD extra passes the raw value.
   */
  public void connectChannel(ChannelConfig config)
  {
    String keystoreFile = "";
    String keystorePassword = "";

    JSONObject jsonObject = new JSONObject();
    String connectPassword;
    try
    {
	    jsonObject.put("appKey", ServerConstants.appKey);
	    jsonObject.put("voichannel_pwd", config.password == null ? "" : config.password);
	    jsonObject.put("platform", ServerConstants.platform);
	    jsonObject.put("packageName", ServerConstants.packageName);
	    jsonObject.put("mobileId", ServerConstants.mobileId);
	    jsonObject.put("roomId", config.roomId);
	    jsonObject.put("version", "1.5");
	    // A missing loginInfo throws NullPointerException here, inside the try, so the catch below
	    // returns without starting the service.
	    jsonObject.put("password", this.loginInfo.getPassword());
	    connectPassword = jsonObject.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    Intent intent = new Intent(this.context, AiLiaoService.class);
    intent.setAction("client.action.CONNECT");
    intent.putExtra("client.extra.USERNAME", this.loginInfo.getUserId());
    intent.putExtra("client.extra.PASSWORD", connectPassword);
    intent.putExtra("client.extra.HOST", config.ip);
    intent.putExtra("client.extra.PORT", config.port);
    intent.putExtra("client.extra.UDP_PORT", config.udpPort);
    intent.putExtra("client.extra.KEYSTORE_FILE", keystoreFile);
    intent.putExtra("client.extra.KEYSTORE_PASSWORD", keystorePassword);
    intent.putExtra("client.extra.CHANNEL_ID", config.channelId);
    intent.putExtra("client.extra.CHANNEL_PASSWORD", config.password);
    this.context.startService(intent);
  }

  public void startTalking()
  {
    this.service.startTalking();
  }

  public void stopTalking()
  {
    this.service.stopTalking();
  }

  public void inviteUsers(String[] userIds)
  {
    List<String> userNames = new LinkedList<String>();
    // Copies the array into a list for the session call. An empty array sends an empty list.
    Collections.addAll(userNames, userIds);
    this.session.inviteUsers(this.loginInfo.getUserId(), userNames);
  }

  public void joinChannel()
  {
    this.service.joinChannel(1, null);
  }

  public void createToken(String roomId)
  {
    this.session.createToken(roomId);
  }

  /**
   * Member actions use only user.userName, while talk-mode actions use neither the user nor the
   * channel. channelId is not read in any branch. A null manageType throws when the switch
   * evaluates it.
   */
  public void handleChannelManage(ChannelManageType manageType, long channelId, UserInfo user)
  {
    switch (manageType)
    {
    default:
		break;
    case ALSDKChannelManageKickMember:
	      this.service.kickMember(user.userName);
		break;
    case ALSDKChannelManageElevateAdmin:
	      // The enum ordinal is sent as an int, so reordering MemberType or TalkMode changes the
	      // values the service receives.
	      this.service.changeUserType(user.userName, MemberType.Administrator.ordinal());
		break;
    case ALSDKChannelManageCancelAdmin:
	      this.service.changeUserType(user.userName, MemberType.Common.ordinal());
		break;
    case ALSDKChannelManageMakeMemberMute:
	      this.service.makeMemberMute(user.userName);
		break;
    case ALSDKChannelManageMakeMemberUnMute:
	      this.service.makeMemberUnMute(user.userName);
		break;
    case ALSDKChannelManageMakeMemberDeaf:
	      this.service.makeMemberDeaf(user.userName);
		break;
    case ALSDKChannelManageMakeMemberUndeaf:
	      this.service.makeMemberUnDeaf(user.userName);
		break;
    case ALSDKChannelManageMakeMemberMuteAndDeaf:
	      this.service.makeMemberMuteAndDeaf(user.userName);
		break;
    case ALSDKChannelManageMakeMemberUnMuteAndDeaf:
	      this.service.makeMemberUnMuteAndDeaf(user.userName);
		break;
    case ALSDKChannelManageFreedomTalk:
	    this.service.changeTalkMode(TalkMode.Freedom.ordinal());
		break;
    case ALSDKChannelManageAdminTalk:
	    this.service.changeTalkMode(TalkMode.AdministratorOnly.ordinal());
		break;
    }
  }

  /**
   * Compares by identity, so a null or unmatched type falls through every branch and does nothing.
   */
  public void handleVoiceManage(VoiceManageType vman)
  {
    if (vman == VoiceManageType.ALSDKVoiceManageStartTalking)
      this.service.setRecording(true);
    else if (vman == VoiceManageType.ALSDKVoiceManageStopTalking)
      this.service.setRecording(false);
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfDeaf)
      this.service.selfDeaf();
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfUnDeaf)
      this.service.selfUnDeaf();
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfMute)
      this.service.selfMute();
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfUnMute)
      this.service.selfUnMute();
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfMuteAndDeaf)
      this.service.selfMuteAndDeaf();
    else if (vman == VoiceManageType.ALSDKVoiceManageSelfUnMuteAndDeaf)
      this.service.selfUnMuteAndDeaf();
  }

  public void disconnect()
  {
    // Reads the field once, so the null check and the call use the same reference even if
    // onServiceDisconnected clears the field in between.
    AiLiaoService current = this.service;
    if (current != null)
      current.doConnectionDisconnect();
  }

  /**
   * Returns null before the service is bound and after it disconnects.
   */
  public AiLiaoService getService()
  {
    return this.service;
  }


}
