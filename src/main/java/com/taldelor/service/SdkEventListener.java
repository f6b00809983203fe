package com.taldelor.service;

import com.taldelor.service.SdkTypes.ChannelInfo2;
import com.taldelor.service.SdkTypes.MessageType;
import com.taldelor.service.SdkTypes.ServiceErrorType;
import com.taldelor.service.SdkTypes.UserInfo2;

/** What AiLiaoService and the web session report to their observer. */
public abstract class SdkEventListener {
	/** Connection and login: ALSDKMsgConnected, ALSDKMsgLoginSucceed. */
	public abstract void onMessage(MessageType type, Object info);

	/** Channel-wide news: member types, talk mode, nicknames, a created room token. */
	public abstract void onChannelMessage(MessageType type, Object info);

	/** A member joined or left a channel, or the channel went away. */
	public abstract void onChannelUserEvent(MessageType type, ChannelInfo2 chlInfo, UserInfo2 user);

	/** A member's state changed; actor is who changed it, or null. */
	public abstract void onUserStateEvent(MessageType type, UserInfo2 user, UserInfo2 actor);

	/** detail: a LoginFailReason, a PermissionDenyType, the web side's error code, or null. */
	public abstract void onError(ServiceErrorType errortype, Object detail);
}
