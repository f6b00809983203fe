// Stand-in for the maker's native library snail_real_audio_client: the native methods of
// com.snail.real_audio.real_audio_native, handed on by stubs/native/snail_real_audio_client.c with
// the calling object first; the work is done by VoiceClient, speech-to-text by SttStand.
package com.snail.standin;

import static com.snail.standin.VoiceClient.of;

public final class RealAudioStand {
    private RealAudioStand() {}

    static void IO_Init_native(Object self, Object ctx, String wkfolder, boolean bEnableRealAudio) { of(self).context = ctx; of(self).init(wkfolder); }
    static void IO_Release(Object self) { of(self).release(); }
    static String IO_GetUserIdByInnerId(Object self, int innerId) {
        synchronized (VoiceClient.LOCK) {
            VoiceClient.Room r = VoiceClient.rooms.get(of(self).roomKey);
            return r == null ? null : r.inner.get(innerId);
        }
    }
    static void IO_Start(Object self, int appid, String host, String token) { of(self).start(host); }
    static void IO_Stop(Object self) { of(self).stop(); }
    static boolean IO_AudioMsgStartRecord(Object self, boolean bLeaveMsg) { return of(self).startRecord(); }
    static boolean IO_AudioMsgStopRecord(Object self, boolean bLeaveMsg) { return of(self).stopRecord(bLeaveMsg); }
    static boolean IO_IsRecordingAudioMsg(Object self) { return of(self).isRecording(); }
    static boolean IO_AudioMsgStartPlay(Object self, String msgId) { return of(self).play(msgId); }
    static void IO_AudioMsgStopPlay(Object self) { of(self).stopPlay(); }
    static boolean IO_IsPlayingAudioMsg(Object self) { return of(self).isPlaying(); }
    static void IO_EnablePlayout(Object self, boolean on) { of(self).playout = on; }
    static void IO_EnableSpeak(Object self, boolean on) { of(self).enableSpeak(on); }
    static boolean IO_IsEnablePlayout(Object self) { return of(self).playout; }
    static boolean IO_IsEnableSpeak(Object self) { return of(self).speak; }
    static boolean IO_DisableSpeaking(Object self, String userId, boolean bDiss) { return of(self).onMember(userId, VoiceClient.DISABLE_SPEAKING, bDiss); }
    static boolean IO_KickOff(Object self, String userId) { return of(self).onMember(userId, VoiceClient.KICKOFF, true); }
    static boolean IO_BlockUser(Object self, String userId, boolean bBlock) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            if (c.member(userId) == null) return false;
            if (bBlock) c.blocked.add(userId);
            else c.blocked.remove(userId);
            return true;
        }
    }
    static int IO_GetSpeakerVolume(Object self) { return of(self).volume; }
    static boolean IO_SetSpeakerVolume(Object self, int vol) { of(self).volume = vol; return true; }
    static int IO_UserCount(Object self) { return of(self).userCount(); }
    static boolean IO_GetUser(Object self, int index, Object user) { return of(self).getUser(index, user); }
    static boolean IO_GetUserByID(Object self, String userId, Object user) { return of(self).fill(userId, user); }
    static int IO_GetLoginStatus(Object self) { return of(self).room != null ? 1 : 0; }
    static boolean IO_SendMessage(Object self, int msgtype, String toUser, int timeout, String msg, String extendparam) { return of(self).send(msgtype, toUser, msg, extendparam); }
    static boolean IO_SetUserExtends(Object self, String userId, String extendparam) { return of(self).setUserExtends(userId, extendparam); }
    static boolean IO_GetMessages(Object self, int timeout, int msgcount, String extendparam) { return of(self).messages(0, msgcount, null); }
    static int IO_GetMsgTimeSpan(Object self, String msgId) { return of(self).timeSpan(msgId); }
    static boolean IO_GetPhoneStatus(Object self, String phone) { return of(self).phoneOf(phone); }
    static boolean IO_LocalFileExist(Object self, String audioid) { return of(self).fileExists(audioid); }
    static boolean IO_SetRoomExtends(Object self, String extendparam) { return of(self).setRoomExtends(extendparam); }
    static boolean IO_GetRoomExtends(Object self, Object roomEx) { return of(self).getRoomExtends(roomEx); }
    static boolean IO_CreateRoom(Object self, boolean audioonly, int roomtype, int roomFlag) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            if (c.room == null) return false;
            c.room.mode = roomtype;
            c.event(VoiceClient.ROOM_CREATED, roomtype, c.user);
            return true;
        }
    }
    static int IO_GetRoomMode(Object self) { VoiceClient c = of(self); return c.room == null ? 0 : c.room.mode; }
    static boolean IO_SetRoomMode(Object self, int nRoomMode) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            if (c.room == null) return false;
            c.room.mode = nRoomMode;
            c.toRoom(VoiceClient.ROOM_MODE, nRoomMode, c.user);
            return true;
        }
    }
    static boolean IO_Login(Object self, String userId, String password, boolean bUserIdTestMode) { return of(self).login(userId, null); }
    static boolean IO_Login(Object self, int userInnerId, boolean bAuto) { return of(self).login(userInnerId); }
    static void IO_Logout(Object self) { of(self).logout(); }
    static void IO_audio_test_Play(Object self, int slot, boolean bLoop, boolean bMix) { of(self).playSlot(slot, bLoop); }
    static void IO_audio_test_Save(Object self, int slot, boolean bAppend) { of(self).saveSlot(slot, bAppend); }
    static void IO_audio_test_PausePlay(Object self, boolean bPause) { of(self).pause(bPause); }
    static void IO_MainThreadCall(Object self, long fun) { VoiceClient.mainThreadCall(fun); }
    static void IO_EnableMonitorAudioDataDelay(Object self, boolean bEnable) { of(self).monitor(bEnable); }

    static boolean IO_StartSTT(Object self, String param) { return SttStand.IO_StartSTT(self, param); }
    static void IO_CancelSTT(Object self) { SttStand.IO_CancelSTT(self); }
    static boolean IO_IsSTT(Object self) { return SttStand.IO_IsSTT(self); }
    static boolean IO_GetSpeechText(Object self, String sttId, Object text) { return SttStand.IO_GetSpeechText(self, sttId, text); }
}
