// Stand-in for the maker's native library snail_real_audio_client: the native methods of
// com.example.feicui_jni.feicui_Audio_Client, handed on by stubs/native/snail_real_audio_client.c with
// the calling object first; the work, and the room's speak list, are VoiceClient's (rooms keyed "fc:" id).
package com.snail.standin;

import static com.snail.standin.VoiceClient.of;

public final class FeicuiStand {
    private FeicuiStand() {}

    static void IO_Init_native(Object self, Object context, String workfolder) { of(self).init(workfolder); }
    static void IO_Release(Object self) { of(self).release(); }
    static boolean IO_Login(Object self, String userid, String userData) { return of(self).login(userid, userData); }
    /** Logs in again as the client's last user. */
    static boolean IO_Login(Object self, int login_type) { return of(self).login(of(self).lastUser, null); }
    static void IO_Logout(Object self) { of(self).logout(); }
    static void IO_Start(Object self, int room_id, String passwd, String userData) {
        if (userData != null) of(self).userEx = userData;
        of(self).start("fc:" + room_id);
    }
    static void IO_Stop(Object self) { of(self).stop(); }
    static int IO_UserCount(Object self) { return of(self).userCount(); }
    static boolean IO_GetUser(Object self, int index, Object user) { return of(self).getUser(index, user); }
    static boolean IO_GetUserByID(Object self, String userId, Object user) { return of(self).fill(userId, user); }
    static boolean IO_GetUserSpeaking(Object self, Object user) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            return c.room != null && c.fill(c.room.speaking, user);
        }
    }
    static boolean IO_SetUserSpeaking(Object self, String userId) { return of(self).setSpeaking(userId); }
    static boolean IO_AddToSpeakList(Object self, String userId) { return of(self).speakList(userId, true); }
    static boolean IO_RemoveFromSpeakList(Object self, String userId) { return of(self).speakList(userId, false); }
    static int IO_GetSpeakListCount(Object self) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            return c.room == null ? 0 : c.room.speakList.size();
        }
    }
    static boolean IO_GetSpeakListUser(Object self, int index, Object user) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            return c.room != null && index >= 0 && index < c.room.speakList.size() && c.fill(c.room.speakList.get(index), user);
        }
    }
    static void IO_EnablePlayout(Object self, boolean enable) { of(self).playout = enable; }
    static boolean IO_IsEnablePlayout(Object self) { return of(self).playout; }
    static void IO_EnableSpeak(Object self, boolean enable) { of(self).enableSpeak(enable); }
    static boolean IO_IsEnableSpeak(Object self) { return of(self).speak; }
    /** Milliseconds since the room's speaking user was set. */
    static long IO_GetUserSpeakingTime(Object self) {
        VoiceClient c = of(self);
        synchronized (VoiceClient.LOCK) {
            return c.room == null || c.room.speaking == null ? 0 : android.os.SystemClock.uptimeMillis() - c.room.speakingSince;
        }
    }
    static boolean IO_GetPhoneStatus(Object self, String userId) { return of(self).phoneOf(userId); }
    static boolean IO_SetPhoneStatus(Object self, boolean isPhone) { of(self).setPhone(isPhone); return true; }
    static void IO_MainThreadCall(Object self, long item) { VoiceClient.mainThreadCall(item); }
}
