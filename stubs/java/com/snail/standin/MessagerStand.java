// Stand-in for the maker's native library snail_real_audio_client: the native methods of
// com.snail.messager.audio_msg_native, handed on by stubs/native/snail_real_audio_client.c with the
// calling object first; the work is done by VoiceClient (rooms keyed "msg:" address "/" multicast).
package com.snail.standin;

import static com.snail.standin.VoiceClient.of;

public final class MessagerStand {
    private MessagerStand() {}

    static void IO_Init(Object self, Object androidContext, String localHost) { of(self).init(localHost); }
    static void IO_Release(Object self) { of(self).release(); }
    static void IO_Start(Object self, int proxy, String address, String muticast) { of(self).start("msg:" + address + "/" + muticast); }
    static void IO_Stop(Object self) { of(self).stop(); }
    static int IO_UserCount(Object self) { return of(self).userCount(); }
    static boolean IO_GetUser(Object self, int id, Object user) { return of(self).getUser(id, user); }
    static boolean IO_GetUserByID(Object self, String id, Object user) { return of(self).fill(id, user); }
    static boolean IO_AudioMsgStartRecord(Object self) { return of(self).startRecord(); }
    static boolean IO_AudioMsgStopRecord(Object self, boolean userCommand) { return of(self).stopRecord(userCommand); }
    static boolean IO_AudioMsgStartPlay(Object self, String url) { return of(self).play(url); }
    static void IO_AudioMsgStopPlay(Object self) { of(self).stopPlay(); }
    static boolean IO_LocalFileExist(Object self, String fileName) { return of(self).fileExists(fileName); }
    static int IO_GetMsgTimeSpan(Object self, String msgPath) { return of(self).timeSpan(msgPath); }
    static boolean IO_GetRoomExtends(Object self, Object ex) { return of(self).getRoomExtends(ex); }
    static boolean IO_SetRoomExtends(Object self, String roomEx) { return of(self).setRoomExtends(roomEx); }
    static boolean IO_SetUserExtends(Object self, String userid, String userEx) { return of(self).setUserExtends(userid, userEx); }
    static boolean IO_SendMessage(Object self, int role, String userid, int type, String msgExtend, String file) { return of(self).send(type, userid, file, msgExtend); }
    static boolean IO_GetMessages(Object self, int beginid, int count, String userid) { return of(self).messages(beginid, count, userid); }
    static void IO_Logout(Object self) { of(self).logout(); }
    static boolean IO_Login(Object self, int userId) { return of(self).login(String.valueOf(userId), null); }
    static boolean IO_Login(Object self, String name, String password) { return of(self).login(name, null); }
    static void IO_MainThreadCall(Object self, long id) { VoiceClient.mainThreadCall(id); }
}
