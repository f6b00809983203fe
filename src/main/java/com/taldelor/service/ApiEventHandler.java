/*
 * Translates callbacks from the voice SDK listener into numbered messages for VoiceChannelService.
 * Each callback checks the incoming MessageType or ServiceErrorType, picks a numeric code, and
 * passes a payload to dispatchMessage: a user, a channel id, the raw info or an ErrorType. Errors
 * end in code 999 with an ErrorType, except when checkToken absorbs a channel-missing login or
 * permission error. Some events also call the service directly: token JSON goes to onCreateToken,
 * a token error cancels creation, and a transfer exception reports the token invalid.
 */
package com.taldelor.service;

import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.service.SdkTypes.ChannelInfo2;
import com.taldelor.service.SdkTypes.LoginFailReason;
import com.taldelor.service.SdkTypes.MessageType;
import com.taldelor.service.SdkTypes.PermissionDenyType;
import com.taldelor.service.SdkTypes.ServiceErrorType;
import com.taldelor.service.SdkTypes.TalkState;
import com.taldelor.service.SdkTypes.UserInfo2;
import com.taldelor.set.Globals;

public class ApiEventHandler extends SdkEventListener {

	/**
	 * Receives every forwarded event through dispatchMessage and the token and membership helpers
	 * used below.
	 */
	private VoiceChannelService apiServer;
	private ServiceClient aiLiaoSdk;
	
	
	public ApiEventHandler(VoiceChannelService server, ServiceClient aiLiao)
	{
		apiServer = server;
		aiLiaoSdk = aiLiao;
	}
	
	
	/* (non-Javadoc)
	 * @see com.taldelor.service.SdkEventListener#onMessage(com.taldelor.service.SdkTypes.MessageType, java.lang.Object)
	 */
	@Override
	public void onMessage(MessageType type, Object info)
	{
		// Registration and connection are only logged, through the error log. Login success is the
		// only forwarded onMessage event, sent as code 0 with the raw info. Any other type passes
		// all three checks without effect.
		if (type == MessageType.ALSDKMsgRegSucceed)
		{
			Globals.logError(this, "Registr WebServer successfully.");
		}
		
		//连接成功收到该消息
		if (type == MessageType.ALSDKMsgConnected)
		{
			Globals.logError(this, "Connected VoiceChannel successfully.");
		}
		
		//登录成功收到该消息
		if (type == MessageType.ALSDKMsgLoginSucceed)
		{
			apiServer.dispatchMessage(0, info);
		}
	}
	
	@Override
	public void onChannelMessage(MessageType type, Object info)
	{
		if (type == MessageType.ALSDKMsgChannelGetMembersType)
		{
			apiServer.dispatchMessage(11, info);
		}
		else if (type == MessageType.ALSDKMsgChannelGetMembersInfo)
		{
			apiServer.dispatchMessage(13, info);
		}
		else if (type == MessageType.ALSDKMsgChannelTalkingModeState)
		{
			apiServer.dispatchMessage(12, info);
		}
		else if (type == MessageType.ALSDKMsgChannelACLMessage)
		{
		}
		else if (type == MessageType.ALSDKMsgCreateToken)
		{
			// The cast assumes the SDK delivers a String here; any other payload would throw
			// ClassCastException. A null result counts as a failed token request and is reported
			// as code 999 with ErrorUnknown instead of reaching onCreateToken.
			String json = (String)info;
			
			if (json == null)
			{
				apiServer.dispatchMessage(999, ErrorType.ErrorUnknown);
			}
			else
			{
			
				apiServer.onCreateToken(json);
			}
		}
		else if (type == MessageType.ALSDKMsgGetRoomInfo)
		{
			apiServer.dispatchMessage(15, info);
		}
	}
	
	@Override
	public void onChannelUserEvent(MessageType type, ChannelInfo2 chlInfo, UserInfo2 user)
	{
		switch (type)
		{
			case ALSDKMsgJoinChannelSucceed:
				//表示自己加入某个频道成功
				apiServer.dispatchMessage(2, chlInfo.channelId);
				break;
				
			// Exit sends the user object rather than the channel id, under the same code 4 that
			// kicked and offline users produce in onUserStateEvent.
			case ALSDKMsgExitChannelSucceed:
				//表示离开某个频道成功
				apiServer.dispatchMessage(4, user);
				break;
			
			case ALSDKMsgJoinedChannelUserState:
				//这里要过滤下，因为如果自己先加入一个频道，别人进入系统也会收到这个消息。所以要判断是否是自己加某个频道成功返回的
				if (apiServer.isMember(user.userName))
				{
					// Returning skips the dispatch entirely, so a user already known to the
					// service produces no code 3.
					return;
				}
				
				apiServer.dispatchMessage(3, user);
				break;
			
			case ALSDKMsgChannelRemoved:
				//当某个频道被删除时收到该消息
				apiServer.dispatchMessage(14, chlInfo.channelId);
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onUserStateEvent(MessageType type, UserInfo2 user, UserInfo2 actor)
	{
		switch (type)
		{
			// Only Passive counts as stopped and gets code 9. Talking, Whispering and Shouting all
			// map to code 10.
			case ALSDKMsgUserTalkStateChange:
				//talk状态发生变化，可以获取到user
				if (user.talkState == TalkState.ALSDKTalkStatePassive)
				{
					//停止说话
					apiServer.dispatchMessage(9, user);
				}
				else
				{
					//开始说话
					apiServer.dispatchMessage(10, user);
				}
				break;
				
			case ALSDKMsgUserSelfMutedOrDeafened:
				//用户自己mute了或deafen了
				apiServer.dispatchMessage(7, user);
				break;
				
			case ALSDKMsgUserRemovedSelfMuteOrDeafen:
				//用户自己解除了mute或deafen
				apiServer.dispatchMessage(8, user);
				break;
				
			case  ALSDKMsgUserMutedByAdmin:
				//管理员禁言
				apiServer.dispatchMessage(5, user);
				break;
				
			case ALSDKMsgUserUnMutedByAdmin:
				//管理员取消禁言
				apiServer.dispatchMessage(6, user);
				break;
				
			// Kicked and offline share one body, so the service cannot tell them apart from a
			// normal exit.
			case ALSDKMsgUserKickedByAdmin:
			case ALSDKMsgUserOffline:
				//管理员赶走了或下线，表示离开
				apiServer.dispatchMessage(4, user);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onError(ServiceErrorType errortype, Object detail)
	{		
		// Starts as ErrorUnknown, so any error type or detail not matched below still reaches the
		// final dispatch as unknown. For example, ALSDKErrorMsgGetRoomInfo hits default and
		// becomes code 999 with ErrorUnknown.
		ErrorType errorreason = ErrorType.ErrorUnknown;
		
		switch (errortype)
		{
			case ALSDKErrorMsgConnection:
				//连接发生错误
				errorreason = ErrorType.ErrorNetworkInvalid;
				break;
				
			case ALSDKErrorMsgCreateToken:
				apiServer.cancelTokenCreation();
				// fall through: the detail code is evaluated like the other request errors
			case ALSDKErrorMsgGetChannelElevateCancelAdmin:
			case ALSDKErrorMsgConnectionTrust:
			case ALSDKErrorMsgGetChannelMemberType:
			case ALSDKErrorMsgChannelTalkModeType:
			case ALSDKErrorMsgChannelGetTalkingModeType:
			{
				// A missing detail code is treated as a network failure rather than an unknown
				// one.
				if (detail == null)
				{
					errorreason = ErrorType.ErrorNetworkInvalid;
				}
				else{
					// The cast and unboxing assume an Integer detail. A code other than the five
					// checked, such as 404, keeps ErrorUnknown.
					int iReason = (Integer)detail;
					if (iReason == 500)
					{
						errorreason = ErrorType.ErrorUnknown;
					}
					else if (iReason == 1003)
					{
						errorreason = ErrorType.ErrorChannelIsNotExist;
					}
					else if (iReason == 2001)
					{
						errorreason = ErrorType.ErrorAppNotExsit;
					}
					else if (iReason == 3001)
					{
						errorreason = ErrorType.ErrorUserNotExsit;
					}
					else if (iReason == 4001)
					{
						errorreason = ErrorType.ErrorPermissionDenial;
					}	
				}
			}
				break;
				
			// The token is reported invalid before the generic dispatch, so the service sees both
			// the token call and a code 999 network error.
			case ALSDKErrorMsgTranferException:
				errorreason = ErrorType.ErrorNetworkInvalid;
				apiServer.onTokenInvalid();
				break;
				
			case ALSDKErrorMsgLoginRejected:
				// The detail must be a LoginFailReason. Unmatched reasons such as WrongVersion or
				// NoCertificate keep ErrorUnknown.
				LoginFailReason failreason = (LoginFailReason)detail;
				
				if (failreason == LoginFailReason.ALSDKLoinFailedReasonInvalidUsername)
				{
					//表示无效的用户名
					errorreason = ErrorType.ErrorInvalidUserID;
				}
				else if (failreason == LoginFailReason.ALSDKLoinFailedReasonUsernameInUse)
				{
					//表示用户名已被使用
					errorreason = ErrorType.ErrorUserIDInUse;
				}
				else if (failreason == LoginFailReason.ALSDKLoinFailedReasonServerIsFull)
				{
					//表示服务器已满员
					errorreason = ErrorType.ErrorServerIsFull;
				}
				else if (failreason == LoginFailReason.ALSDKLoinFailedReasonWrongUserPassword)
				{
					//表示密码错误
					errorreason = ErrorType.ErrorWrongPassword;
				}
				else if (failreason == LoginFailReason.ALSDKLoginFailedReasonInvalidChannel)
				{
					//频道无效
					if (apiServer.checkToken())
					{
						// When checkToken returns true the method ends here, so no error reaches
						// the service for this case.
						return;
					}
					
					errorreason = ErrorType.ErrorChannelIsNotExist;
				}
				
				break;
				
			case ALSDKErrorMsgChannelPermissionDenied:
			{
				// The detail must be a PermissionDenyType. Unmatched types such as Text or
				// SuperUser stay ErrorUnknown, and a wrong channel token is reported as
				// ErrorWrongPassword.
				PermissionDenyType denyType = (PermissionDenyType)detail;
				
				if (denyType == PermissionDenyType.ALSDKPermissionDenied_DenyTypePermission)
				{
					//表示无权限
					errorreason = ErrorType.ErrorPermissionDenial;
				}
				else if (denyType == PermissionDenyType.ALSDKPermissionDenied_DenyTypeChannelFull)
				{
					//表示频道已满
					errorreason = ErrorType.ErrorChannelIsFull;
				}
				else if (denyType == PermissionDenyType.ALSDKPermissionDenied_DenyTypeChannelNotExist)
				{
					//频道无效
					if (apiServer.checkToken())
					{
						return;
					}
					
					errorreason = ErrorType.ErrorChannelIsNotExist;
				}
				else if (denyType == PermissionDenyType.ALSDKPermissionDenied_DenyTypeChannelTokenWrong)
				{
					//token无效
					errorreason = ErrorType.ErrorWrongPassword;
				}
			}
				break;
				
			default:
				break;
		}
		
		// Every path that did not return earlier ends here, so each error callback yields exactly
		// one code 999 message.
		apiServer.dispatchMessage(999, errorreason);
	}
}
