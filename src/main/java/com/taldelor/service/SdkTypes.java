/*
 * Holds the enums and plain data holders that the SDK callbacks and ApiEventHandler exchange.
 * These cover login failure reasons, message and error kinds, talk, permission, channel and voice
 * management codes, static server settings, and mutable user and channel snapshots. UserInfo2 and
 * ChannelInfo2 are filled from model User and Channel objects through updateFrom, which copies
 * fields in place and ignores a null source. ApiEventHandler compares incoming values against
 * these constants by name to decide what it forwards.
 */
package com.taldelor.service;

import com.taldelor.model.Channel;
import com.taldelor.model.User;

public class SdkTypes {
	
	/**
	 * ApiEventHandler maps five of these reasons to specific errors. None, WrongVersion,
	 * WrongServerPassword and NoCertificate are all reported as unknown.
	 */
	public enum LoginFailReason {
		ALSDKLoinFailedReasonNone,
		ALSDKLoinFailedReasonWrongVersion,
		ALSDKLoinFailedReasonInvalidUsername,
		ALSDKLoinFailedReasonWrongUserPassword,
		ALSDKLoinFailedReasonWrongServerPassword,
		ALSDKLoinFailedReasonUsernameInUse,
		ALSDKLoinFailedReasonServerIsFull,
		ALSDKLoinFailedReasonNoCertificate,
		ALSDKLoginFailedReasonInvalidChannel,
	};
	
	/**
	 * ApiEventHandler routes these across four callbacks by constant. Several have no branch
	 * there, such as ALSDKMsgUserRenamed or ALSDKMsgUserOnline, so they are dropped without a
	 * dispatch.
	 */
	public enum MessageType {
		ALSDKMsgConnected,
		ALSDKMsgCreateToken,
		ALSDKMsgGetRoomInfo,
		ALSDKMsgRegSucceed,
		ALSDKMsgLoginSucceed,
		ALSDKMsgJoinChannelSucceed,
		ALSDKMsgExitChannelSucceed,
		ALSDKMsgJoinedChannelUserState,
		ALSDKMsgGetChannelPermissionSucceed,
		ALSDKMsgChannelRemoved,
		ALSDKMsgChannelGetPermission,
		ALSDKMsgChannelACLMessage,
		ALSDKMsgChannelGetMembersType,
		ALSDKMsgChannelGetMembersInfo,
		ALSDKMsgChannelFreedomTalkModeSucceed,
		ALSDKMsgChannelAdminTalkModeSucceed, 
		ALSDKMsgChannelTalkingModeState,
		ALSDKMsgChannelManageElevateAdmin,
		ALSDKMsgChannelManageCancelAdmin,
		ALSDKMsgUserTalkStateChange,
		ALSDKMsgUserSelfMutedOrDeafened,
		ALSDKMsgUserRemovedSelfMuteOrDeafen,
		ALSDKMsgUserMutedOrDeafenedByAdmin,
		ALSDKMsgUserRemovedMuteOrDeafenedByAdmin,
		ALSDKMsgUserStateRecordingChanged,
		ALSDKMsgUserMutedByAdmin,
		ALSDKMsgUserUnMutedByAdmin,
		ALSDKMsgUserDeafByAdmin,
		ALSDKMsgUserUnDeafByAdmin,
		ALSDKMsgUserKickedByAdmin,
		ALSDKMsgUserBannedByAdmin,
		ALSDKMsgUserRenamed,
		ALSDKMsgUserOnline,
		ALSDKMsgUserOffline,
		ALSDKMsgUnkown,
	};
	
	public enum ChannelManageType {
		ALSDKChannelManageKickMember, //踢出频道
		ALSDKChannelManageElevateAdmin, //提升为麦主
		ALSDKChannelManageCancelAdmin, //取消麦主
		ALSDKChannelManageMakeMemberMute, //禁言
		ALSDKChannelManageMakeMemberUnMute, //取消禁言
		ALSDKChannelManageMakeMemberDeaf, //屏蔽
		ALSDKChannelManageMakeMemberUndeaf, //取消屏蔽
		ALSDKChannelManageMakeMemberMuteAndDeaf, //禁言及屏蔽
		ALSDKChannelManageMakeMemberUnMuteAndDeaf, //取消禁言及屏蔽
		ALSDKChannelManageFreedomTalk, //切换到自由说状态 
		ALSDKChannelManageAdminTalk, //切换到麦主独占状态
		ALSDKChannelManageChangeName, //修改频道名
		ALSDKChannelManageSetPassword, //设置频道密码
		ALSDKChannelManageMaxUnknow, //保留位
	};
	
	/**
	 * Reg, RegParamter, RegSystem, GetRoomInfo and Unknown have no case in ApiEventHandler.onError
	 * and are reported as ErrorUnknown.
	 */
	public enum ServiceErrorType {
		ALSDKErrorMsgConnection,
		ALSDKErrorMsgConnectionTrust,
		ALSDKErrorMsgTranferException,
		ALSDKErrorMsgReg,
		ALSDKErrorMsgRegParamter,
		ALSDKErrorMsgRegSystem,
		ALSDKErrorMsgLoginRejected,
		ALSDKErrorMsgChannelPermissionDenied,
		ALSDKErrorMsgGetChannelMemberType,
		ALSDKErrorMsgGetChannelElevateCancelAdmin,
		ALSDKErrorMsgChannelTalkModeType,
		ALSDKErrorMsgChannelGetTalkingModeType,
		ALSDKErrorMsgCreateToken,
		ALSDKErrorMsgGetRoomInfo,
		ALSDKErrorMsgUnknown,
	};
	
	/**
	 * Declaration order lines up with the integer codes 0 to 3 that UserInfo2.updateFrom
	 * translates, so reordering these constants would not change that switch, but adding a state
	 * needs a new case there.
	 */
	public enum TalkState  { 
		ALSDKTalkStatePassive, //非说话状态
		ALSDKTalkStateTalking, //说话状态
		ALSDKTalkStateWhispering, //密语状态
		ALSDKTalkStateShouting, //大喊状态
	};
	
	/**
	 * Only Permission, ChannelFull, ChannelNotExist and ChannelTokenWrong get a specific error in
	 * ApiEventHandler; the rest become unknown.
	 */
	public enum PermissionDenyType {
		ALSDKPermissionDenied_DenyTypeUnkown,
		ALSDKPermissionDenied_DenyTypeText,
		ALSDKPermissionDenied_DenyTypePermission,
		ALSDKPermissionDenied_DenyTypeSuperUser,
		ALSDKPermissionDenied_DenyTypeChannelName,
		ALSDKPermissionDenied_DenyTypeTextTooLong,
		ALSDKPermissionDenied_DenyTypeH9K,
		ALSDKPermissionDenied_DenyTypeTemporaryChannel,
		ALSDKPermissionDenied_DenyTypeMissingCertificate,
		ALSDKPermissionDenied_DenyTypeUserName,
		ALSDKPermissionDenied_DenyTypeChannelFull,
		ALSDKPermissionDenied_DenyTypeChannelNotExist,
		ALSDKPermissionDenied_DenyTypeChannelTokenWrong,
	};
	
	public enum VoiceManageType {
		ALSDKVoiceManageStartTalking,
		ALSDKVoiceManageStopTalking,
		ALSDKVoiceManageSelfMuteAndDeaf,
		ALSDKVoiceManageSelfUnMuteAndDeaf,
		ALSDKVoiceManageSelfMute,
		ALSDKVoiceManageSelfUnMute,
		ALSDKVoiceManageSelfDeaf,
		ALSDKVoiceManageSelfUnDeaf,
	};
	

	/**
	 * Public static fields are shared by all code in the process and stay null until something
	 * assigns them.
	 */
	public static class ServerConstants
	{
		public static String serverConstantA;
		public static String serverConstantB;
		public static String serverConstantC;
		public static String serverConstantD;
		public static String appKey;
		public static String platform;
		public static String packageName;
		public static String mobileId;
	};
	
	/**
	 * Base holder carrying only userName, which ApiEventHandler passes to isMember when filtering
	 * join events.
	 */
	public static class UserInfo {
		public String userName;
	}
	
	/**
	 * The server's user name is the caller's user id, so updateFrom fills both.
	 */
	public static class UserInfo2 extends UserInfo {
		public String userId;
		public int userNumber;
		public TalkState talkState;
		public int memberType;
		public boolean muted;
		public boolean deafened;
		public boolean mutedByAdmin;
		public boolean recording;
		/**
		 * Starts at -1, and updateFrom never changes it.
		 */
		public int slot = -1;
		
		/**
		 * A null user returns early and leaves every field at its previous value.
		 */
		public void updateFrom(User user)
		{
			if (user == null)
			{
				return;
			}
			
			userNumber = user.number;
			userId = userName = user.name;
			memberType = user.memberType;
			muted = user.muted;
			deafened = user.deafened;
			mutedByAdmin = user.mutedByAdmin;
			recording = user.recording;
			
			// A value outside 0 to 3 matches no case and keeps the previous talkState. On a fresh
			// object that is null, which ApiEventHandler would treat as speaking.
			switch (user.talkState)
			{
				case 0:
					talkState = TalkState.ALSDKTalkStatePassive;
					break;
				case 1:
					talkState = TalkState.ALSDKTalkStateTalking;
					break;
				case 2:
					talkState = TalkState.ALSDKTalkStateWhispering;
					break;
				case 3:
					talkState = TalkState.ALSDKTalkStateShouting;
					break;
			}
		}
	}
	
	public static class ChannelInfo2{
		/**
		 * Keeps the defaults 1 and the empty name until updateFrom copies from a non-null Channel;
		 * a null channel leaves them unchanged.
		 */
		public int channelId = 1;
		public String channelName = "";
		
		public void updateFrom(Channel channel)
		{
			if (channel == null)
			{
				return;
			}
			
			channelId = channel.id;
			channelName = channel.name;
		}
	}
}
