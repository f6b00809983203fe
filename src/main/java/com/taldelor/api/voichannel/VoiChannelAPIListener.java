/*
 * Declares the callbacks for joining and leaving, member lists and roles, mute and talk state,
 * nicknames, channel details and errors. Members are named by user id strings, and the interface
 * itself keeps no state and sets no order of calls.
 */
package com.taldelor.api.voichannel;

import java.util.Map;

/** What VoiceChannelService reports to the caller, on the main thread. */
public interface VoiChannelAPIListener {
	void onJoinChannel(boolean success);

	void onExit(boolean success);

	void onExitChannel(boolean success);

	void onGetChannelMember(String userId);

	void onRemoveChannelMember(String userId);

	void onSilencedStateChanged(boolean silenced, String userId);

	void onMuteStateChanged(boolean muted);

	void onStartTalking(String userId);

	void onStopTalking(String userId);

	void notifyChannelMemberTypes(Map<String, MemberType> memberTypes);

	void notifyChannelTalkMode(TalkMode talkMode);

	void onGetUserNickname(Map<String, String> nicknames);

	void onChannelRemoved();

	void onGetChannelDetail(ChannelInfo channelInfo);

	void onError(ErrorType errorType);
}
