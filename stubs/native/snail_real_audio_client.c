/* Stand-in for the maker's native library snail_real_audio_client (its voice, chat and ping client;
 * the library and its servers can't be had). Each native method of real_audio_native,
 * audio_msg_native, feicui_Audio_Client, audio_assist_native, pinger_native and of
 * com.snail.audio.AudioToText (speech-to-text) hands its call on,
 * with the calling object first, to the static Java method of the same name in the stand-in class
 * of stubs/java/com/snail/standin named at each block (STAND; NATIVE names the JNI function); the work is
 * done there in Java. */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"

/* Calls static method name with signature sig of class cls with the arguments that follow. */
static jvalue hand_on(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    jvalue result;
    va_list ap;
    jclass stand = (*env)->FindClass(env, cls);
    jmethodID method = stand ? (*env)->GetStaticMethodID(env, stand, name, sig) : NULL;
    result.j = 0;
    if (!method) return result; /* the pending NoClassDefFoundError or NoSuchMethodError is thrown on return */
    va_start(ap, sig);
    switch (strchr(sig, ')')[1]) {
    case 'V': (*env)->CallStaticVoidMethodV(env, stand, method, ap); break;
    case 'Z': result.z = (*env)->CallStaticBooleanMethodV(env, stand, method, ap); break;
    case 'I': result.i = (*env)->CallStaticIntMethodV(env, stand, method, ap); break;
    case 'J': result.j = (*env)->CallStaticLongMethodV(env, stand, method, ap); break;
    default: result.l = (*env)->CallStaticObjectMethodV(env, stand, method, ap); break;
    }
    va_end(ap);
    (*env)->DeleteLocalRef(env, stand);
    return result;
}

/* com.snail.real_audio.real_audio_native -> RealAudioStand */
#define STAND "com/snail/standin/RealAudioStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_snail_real_1audio_real_1audio_1native_##n
NATIVE(void, IO_1Init_1native)(JNIEnv *env, jobject self, jobject ctx, jstring wkfolder, jboolean bEnableRealAudio) { hand_on(env, STAND, "IO_Init_native", "(" OBJ OBJ STR "Z)V", self, ctx, wkfolder, bEnableRealAudio); }
NATIVE(void, IO_1Release)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Release", "(" OBJ ")V", self); }
NATIVE(jstring, IO_1GetUserIdByInnerId)(JNIEnv *env, jobject self, jint innerId) { return hand_on(env, STAND, "IO_GetUserIdByInnerId", "(" OBJ "I)" STR, self, innerId).l; }
NATIVE(void, IO_1Start)(JNIEnv *env, jobject self, jint appid, jstring host, jstring token) { hand_on(env, STAND, "IO_Start", "(" OBJ "I" STR STR ")V", self, appid, host, token); }
NATIVE(void, IO_1Stop)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Stop", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1AudioMsgStartRecord)(JNIEnv *env, jobject self, jboolean bLeaveMsg) { return hand_on(env, STAND, "IO_AudioMsgStartRecord", "(" OBJ "Z)Z", self, bLeaveMsg).z; }
NATIVE(jboolean, IO_1AudioMsgStopRecord)(JNIEnv *env, jobject self, jboolean bLeaveMsg) { return hand_on(env, STAND, "IO_AudioMsgStopRecord", "(" OBJ "Z)Z", self, bLeaveMsg).z; }
NATIVE(jboolean, IO_1IsRecordingAudioMsg)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsRecordingAudioMsg", "(" OBJ ")Z", self).z; }
NATIVE(jboolean, IO_1AudioMsgStartPlay)(JNIEnv *env, jobject self, jstring msgId) { return hand_on(env, STAND, "IO_AudioMsgStartPlay", "(" OBJ STR ")Z", self, msgId).z; }
NATIVE(void, IO_1AudioMsgStopPlay)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_AudioMsgStopPlay", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1IsPlayingAudioMsg)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsPlayingAudioMsg", "(" OBJ ")Z", self).z; }
NATIVE(void, IO_1EnablePlayout)(JNIEnv *env, jobject self, jboolean bEnable) { hand_on(env, STAND, "IO_EnablePlayout", "(" OBJ "Z)V", self, bEnable); }
NATIVE(void, IO_1EnableSpeak)(JNIEnv *env, jobject self, jboolean bEnable) { hand_on(env, STAND, "IO_EnableSpeak", "(" OBJ "Z)V", self, bEnable); }
NATIVE(jboolean, IO_1IsEnablePlayout)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsEnablePlayout", "(" OBJ ")Z", self).z; }
NATIVE(jboolean, IO_1IsEnableSpeak)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsEnableSpeak", "(" OBJ ")Z", self).z; }
NATIVE(jboolean, IO_1DisableSpeaking)(JNIEnv *env, jobject self, jstring userId, jboolean bDiss) { return hand_on(env, STAND, "IO_DisableSpeaking", "(" OBJ STR "Z)Z", self, userId, bDiss).z; }
NATIVE(jboolean, IO_1KickOff)(JNIEnv *env, jobject self, jstring userId) { return hand_on(env, STAND, "IO_KickOff", "(" OBJ STR ")Z", self, userId).z; }
NATIVE(jboolean, IO_1BlockUser)(JNIEnv *env, jobject self, jstring userId, jboolean bBlock) { return hand_on(env, STAND, "IO_BlockUser", "(" OBJ STR "Z)Z", self, userId, bBlock).z; }
NATIVE(jint, IO_1GetSpeakerVolume)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_GetSpeakerVolume", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1SetSpeakerVolume)(JNIEnv *env, jobject self, jint vol) { return hand_on(env, STAND, "IO_SetSpeakerVolume", "(" OBJ "I)Z", self, vol).z; }
NATIVE(jboolean, IO_1GetSpeechText)(JNIEnv *env, jobject self, jstring sttId, jobject text) { return hand_on(env, STAND, "IO_GetSpeechText", "(" OBJ STR OBJ ")Z", self, sttId, text).z; }
NATIVE(jint, IO_1UserCount)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_UserCount", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1GetUser)(JNIEnv *env, jobject self, jint index, jobject user) { return hand_on(env, STAND, "IO_GetUser", "(" OBJ "I" OBJ ")Z", self, index, user).z; }
NATIVE(jboolean, IO_1GetUserByID)(JNIEnv *env, jobject self, jstring userId, jobject user) { return hand_on(env, STAND, "IO_GetUserByID", "(" OBJ STR OBJ ")Z", self, userId, user).z; }
NATIVE(jint, IO_1GetLoginStatus)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_GetLoginStatus", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1SendMessage)(JNIEnv *env, jobject self, jint msgtype, jstring toUser, jint timeout, jstring msg, jstring extendparam) { return hand_on(env, STAND, "IO_SendMessage", "(" OBJ "I" STR "I" STR STR ")Z", self, msgtype, toUser, timeout, msg, extendparam).z; }
NATIVE(jboolean, IO_1SetUserExtends)(JNIEnv *env, jobject self, jstring userId, jstring extendparam) { return hand_on(env, STAND, "IO_SetUserExtends", "(" OBJ STR STR ")Z", self, userId, extendparam).z; }
NATIVE(jboolean, IO_1GetMessages)(JNIEnv *env, jobject self, jint timeout, jint msgcount, jstring extendparam) { return hand_on(env, STAND, "IO_GetMessages", "(" OBJ "II" STR ")Z", self, timeout, msgcount, extendparam).z; }
NATIVE(jint, IO_1GetMsgTimeSpan)(JNIEnv *env, jobject self, jstring msgId) { return hand_on(env, STAND, "IO_GetMsgTimeSpan", "(" OBJ STR ")I", self, msgId).i; }
NATIVE(jboolean, IO_1StartSTT)(JNIEnv *env, jobject self, jstring param) { return hand_on(env, STAND, "IO_StartSTT", "(" OBJ STR ")Z", self, param).z; }
NATIVE(void, IO_1CancelSTT)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_CancelSTT", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1IsSTT)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsSTT", "(" OBJ ")Z", self).z; }
NATIVE(jboolean, IO_1GetPhoneStatus)(JNIEnv *env, jobject self, jstring phone) { return hand_on(env, STAND, "IO_GetPhoneStatus", "(" OBJ STR ")Z", self, phone).z; }
NATIVE(jboolean, IO_1LocalFileExist)(JNIEnv *env, jobject self, jstring audioid) { return hand_on(env, STAND, "IO_LocalFileExist", "(" OBJ STR ")Z", self, audioid).z; }
NATIVE(jboolean, IO_1SetRoomExtends)(JNIEnv *env, jobject self, jstring extendparam) { return hand_on(env, STAND, "IO_SetRoomExtends", "(" OBJ STR ")Z", self, extendparam).z; }
NATIVE(jboolean, IO_1GetRoomExtends)(JNIEnv *env, jobject self, jobject roomEx) { return hand_on(env, STAND, "IO_GetRoomExtends", "(" OBJ OBJ ")Z", self, roomEx).z; }
NATIVE(jboolean, IO_1CreateRoom)(JNIEnv *env, jobject self, jboolean audioonly, jint roomtype, jint roomFlag) { return hand_on(env, STAND, "IO_CreateRoom", "(" OBJ "ZII)Z", self, audioonly, roomtype, roomFlag).z; }
NATIVE(jint, IO_1GetRoomMode)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_GetRoomMode", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1SetRoomMode)(JNIEnv *env, jobject self, jint nRoomMode) { return hand_on(env, STAND, "IO_SetRoomMode", "(" OBJ "I)Z", self, nRoomMode).z; }
NATIVE(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2Z)(JNIEnv *env, jobject self, jstring userId, jstring password, jboolean bUserIdTestMode) { return hand_on(env, STAND, "IO_Login", "(" OBJ STR STR "Z)Z", self, userId, password, bUserIdTestMode).z; }
NATIVE(jboolean, IO_1Login__IZ)(JNIEnv *env, jobject self, jint userInnerId, jboolean bAuto) { return hand_on(env, STAND, "IO_Login", "(" OBJ "IZ)Z", self, userInnerId, bAuto).z; }
NATIVE(void, IO_1Logout)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Logout", "(" OBJ ")V", self); }
NATIVE(void, IO_1audio_1test_1Play)(JNIEnv *env, jobject self, jint slot, jboolean bLoop, jboolean bMix) { hand_on(env, STAND, "IO_audio_test_Play", "(" OBJ "IZZ)V", self, slot, bLoop, bMix); }
NATIVE(void, IO_1audio_1test_1Save)(JNIEnv *env, jobject self, jint slot, jboolean bAppend) { hand_on(env, STAND, "IO_audio_test_Save", "(" OBJ "IZ)V", self, slot, bAppend); }
NATIVE(void, IO_1audio_1test_1PausePlay)(JNIEnv *env, jobject self, jboolean bPause) { hand_on(env, STAND, "IO_audio_test_PausePlay", "(" OBJ "Z)V", self, bPause); }
NATIVE(void, IO_1MainThreadCall)(JNIEnv *env, jobject self, jlong fun) { hand_on(env, STAND, "IO_MainThreadCall", "(" OBJ "J)V", self, fun); }
NATIVE(void, IO_1EnableMonitorAudioDataDelay)(JNIEnv *env, jobject self, jboolean bEnable) { hand_on(env, STAND, "IO_EnableMonitorAudioDataDelay", "(" OBJ "Z)V", self, bEnable); }
#undef STAND
#undef NATIVE

/* com.snail.messager.audio_msg_native -> MessagerStand */
#define STAND "com/snail/standin/MessagerStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_snail_messager_audio_1msg_1native_##n
NATIVE(void, IO_1Init)(JNIEnv *env, jobject self, jobject androidContext, jstring localHost) { hand_on(env, STAND, "IO_Init", "(" OBJ OBJ STR ")V", self, androidContext, localHost); }
NATIVE(void, IO_1Release)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Release", "(" OBJ ")V", self); }
NATIVE(void, IO_1Start)(JNIEnv *env, jobject self, jint proxy, jstring address, jstring muticast) { hand_on(env, STAND, "IO_Start", "(" OBJ "I" STR STR ")V", self, proxy, address, muticast); }
NATIVE(void, IO_1Stop)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Stop", "(" OBJ ")V", self); }
NATIVE(jint, IO_1UserCount)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_UserCount", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1GetUser)(JNIEnv *env, jobject self, jint id, jobject user) { return hand_on(env, STAND, "IO_GetUser", "(" OBJ "I" OBJ ")Z", self, id, user).z; }
NATIVE(jboolean, IO_1GetUserByID)(JNIEnv *env, jobject self, jstring id, jobject user) { return hand_on(env, STAND, "IO_GetUserByID", "(" OBJ STR OBJ ")Z", self, id, user).z; }
NATIVE(jboolean, IO_1AudioMsgStartRecord)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_AudioMsgStartRecord", "(" OBJ ")Z", self).z; }
NATIVE(jboolean, IO_1AudioMsgStopRecord)(JNIEnv *env, jobject self, jboolean userCommand) { return hand_on(env, STAND, "IO_AudioMsgStopRecord", "(" OBJ "Z)Z", self, userCommand).z; }
NATIVE(jboolean, IO_1AudioMsgStartPlay)(JNIEnv *env, jobject self, jstring url) { return hand_on(env, STAND, "IO_AudioMsgStartPlay", "(" OBJ STR ")Z", self, url).z; }
NATIVE(void, IO_1AudioMsgStopPlay)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_AudioMsgStopPlay", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1LocalFileExist)(JNIEnv *env, jobject self, jstring fileName) { return hand_on(env, STAND, "IO_LocalFileExist", "(" OBJ STR ")Z", self, fileName).z; }
NATIVE(jint, IO_1GetMsgTimeSpan)(JNIEnv *env, jobject self, jstring msgPath) { return hand_on(env, STAND, "IO_GetMsgTimeSpan", "(" OBJ STR ")I", self, msgPath).i; }
NATIVE(jboolean, IO_1GetRoomExtends)(JNIEnv *env, jobject self, jobject ex) { return hand_on(env, STAND, "IO_GetRoomExtends", "(" OBJ OBJ ")Z", self, ex).z; }
NATIVE(jboolean, IO_1SetRoomExtends)(JNIEnv *env, jobject self, jstring roomEx) { return hand_on(env, STAND, "IO_SetRoomExtends", "(" OBJ STR ")Z", self, roomEx).z; }
NATIVE(jboolean, IO_1SetUserExtends)(JNIEnv *env, jobject self, jstring userid, jstring userEx) { return hand_on(env, STAND, "IO_SetUserExtends", "(" OBJ STR STR ")Z", self, userid, userEx).z; }
NATIVE(jboolean, IO_1SendMessage)(JNIEnv *env, jobject self, jint role, jstring userid, jint type, jstring msgExtend, jstring file) { return hand_on(env, STAND, "IO_SendMessage", "(" OBJ "I" STR "I" STR STR ")Z", self, role, userid, type, msgExtend, file).z; }
NATIVE(jboolean, IO_1GetMessages)(JNIEnv *env, jobject self, jint beginid, jint count, jstring userid) { return hand_on(env, STAND, "IO_GetMessages", "(" OBJ "II" STR ")Z", self, beginid, count, userid).z; }
NATIVE(void, IO_1Logout)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Logout", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1Login__I)(JNIEnv *env, jobject self, jint userId) { return hand_on(env, STAND, "IO_Login", "(" OBJ "I)Z", self, userId).z; }
NATIVE(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring name, jstring password) { return hand_on(env, STAND, "IO_Login", "(" OBJ STR STR ")Z", self, name, password).z; }
NATIVE(void, IO_1MainThreadCall)(JNIEnv *env, jobject self, jlong id) { hand_on(env, STAND, "IO_MainThreadCall", "(" OBJ "J)V", self, id); }
#undef STAND
#undef NATIVE

/* com.example.feicui_jni.feicui_Audio_Client -> FeicuiStand */
#define STAND "com/snail/standin/FeicuiStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_example_feicui_1jni_feicui_1Audio_1Client_##n
NATIVE(void, IO_1Init_1native)(JNIEnv *env, jobject self, jobject context, jstring workfolder) { hand_on(env, STAND, "IO_Init_native", "(" OBJ OBJ STR ")V", self, context, workfolder); }
NATIVE(void, IO_1Release)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Release", "(" OBJ ")V", self); }
NATIVE(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring userid, jstring userData) { return hand_on(env, STAND, "IO_Login", "(" OBJ STR STR ")Z", self, userid, userData).z; }
NATIVE(jboolean, IO_1Login__I)(JNIEnv *env, jobject self, jint login_type) { return hand_on(env, STAND, "IO_Login", "(" OBJ "I)Z", self, login_type).z; }
NATIVE(void, IO_1Logout)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Logout", "(" OBJ ")V", self); }
NATIVE(void, IO_1Start)(JNIEnv *env, jobject self, jint room_id, jstring passwd, jstring userData) { hand_on(env, STAND, "IO_Start", "(" OBJ "I" STR STR ")V", self, room_id, passwd, userData); }
NATIVE(void, IO_1Stop)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Stop", "(" OBJ ")V", self); }
NATIVE(jint, IO_1UserCount)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_UserCount", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1GetUser)(JNIEnv *env, jobject self, jint index, jobject user) { return hand_on(env, STAND, "IO_GetUser", "(" OBJ "I" OBJ ")Z", self, index, user).z; }
NATIVE(jboolean, IO_1GetUserByID)(JNIEnv *env, jobject self, jstring userId, jobject user) { return hand_on(env, STAND, "IO_GetUserByID", "(" OBJ STR OBJ ")Z", self, userId, user).z; }
NATIVE(jboolean, IO_1GetUserSpeaking)(JNIEnv *env, jobject self, jobject user) { return hand_on(env, STAND, "IO_GetUserSpeaking", "(" OBJ OBJ ")Z", self, user).z; }
NATIVE(jboolean, IO_1SetUserSpeaking)(JNIEnv *env, jobject self, jstring userId) { return hand_on(env, STAND, "IO_SetUserSpeaking", "(" OBJ STR ")Z", self, userId).z; }
NATIVE(jboolean, IO_1AddToSpeakList)(JNIEnv *env, jobject self, jstring userId) { return hand_on(env, STAND, "IO_AddToSpeakList", "(" OBJ STR ")Z", self, userId).z; }
NATIVE(jboolean, IO_1RemoveFromSpeakList)(JNIEnv *env, jobject self, jstring userId) { return hand_on(env, STAND, "IO_RemoveFromSpeakList", "(" OBJ STR ")Z", self, userId).z; }
NATIVE(jint, IO_1GetSpeakListCount)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_GetSpeakListCount", "(" OBJ ")I", self).i; }
NATIVE(jboolean, IO_1GetSpeakListUser)(JNIEnv *env, jobject self, jint index, jobject user) { return hand_on(env, STAND, "IO_GetSpeakListUser", "(" OBJ "I" OBJ ")Z", self, index, user).z; }
NATIVE(void, IO_1EnablePlayout)(JNIEnv *env, jobject self, jboolean enable) { hand_on(env, STAND, "IO_EnablePlayout", "(" OBJ "Z)V", self, enable); }
NATIVE(jboolean, IO_1IsEnablePlayout)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsEnablePlayout", "(" OBJ ")Z", self).z; }
NATIVE(void, IO_1EnableSpeak)(JNIEnv *env, jobject self, jboolean enable) { hand_on(env, STAND, "IO_EnableSpeak", "(" OBJ "Z)V", self, enable); }
NATIVE(jboolean, IO_1IsEnableSpeak)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_IsEnableSpeak", "(" OBJ ")Z", self).z; }
NATIVE(jlong, IO_1GetUserSpeakingTime)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_GetUserSpeakingTime", "(" OBJ ")J", self).j; }
NATIVE(jboolean, IO_1GetPhoneStatus)(JNIEnv *env, jobject self, jstring userId) { return hand_on(env, STAND, "IO_GetPhoneStatus", "(" OBJ STR ")Z", self, userId).z; }
NATIVE(jboolean, IO_1SetPhoneStatus)(JNIEnv *env, jobject self, jboolean isPhone) { return hand_on(env, STAND, "IO_SetPhoneStatus", "(" OBJ "Z)Z", self, isPhone).z; }
NATIVE(void, IO_1MainThreadCall)(JNIEnv *env, jobject self, jlong item) { hand_on(env, STAND, "IO_MainThreadCall", "(" OBJ "J)V", self, item); }
#undef STAND
#undef NATIVE

/* com.snail.assist.audio_assist_native -> AssistStand */
#define STAND "com/snail/standin/AssistStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_snail_assist_audio_1assist_1native_##n
NATIVE(jboolean, IO_1GetUseridListByRoomKey)(JNIEnv *env, jobject self, jint context, jstring roomkeylist) { return hand_on(env, STAND, "IO_GetUseridListByRoomKey", "(" OBJ "I" STR ")Z", self, context, roomkeylist).z; }
NATIVE(void, IO_1Init)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Init", "(" OBJ ")V", self); }
NATIVE(void, IO_1Release)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Release", "(" OBJ ")V", self); }
#undef STAND
#undef NATIVE

/* com.tools.pinger.pinger_native -> PingerStand */
#define STAND "com/snail/standin/PingerStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_tools_pinger_pinger_1native_##n
NATIVE(jboolean, IO_1Start)(JNIEnv *env, jobject self) { return hand_on(env, STAND, "IO_Start", "(" OBJ ")Z", self).z; }
NATIVE(void, IO_1Stop)(JNIEnv *env, jobject self) { hand_on(env, STAND, "IO_Stop", "(" OBJ ")V", self); }
NATIVE(void, IO_1Ping)(JNIEnv *env, jobject self, jstring ip, jint family, jint timeout, jlong lUser) { hand_on(env, STAND, "IO_Ping", "(" OBJ STR "IIJ)V", self, ip, family, timeout, lUser); }
#undef STAND
#undef NATIVE

/* com.snail.audio.AudioToText -> SttStand */
#define STAND "com/snail/standin/SttStand"
#define NATIVE(r, n) JNIEXPORT r JNICALL Java_com_snail_audio_AudioToText_##n
NATIVE(void, CacheBufferAddress)(JNIEnv *env, jobject self, jlong mnative_inst, jobject cache_buffer) { hand_on(env, STAND, "CacheBufferAddress", "(" OBJ "JLjava/nio/ByteBuffer;)V", self, mnative_inst, cache_buffer); }
NATIVE(void, CacheResult)(JNIEnv *env, jobject self, jlong mnative_inst, jstring results) { hand_on(env, STAND, "CacheResult", "(" OBJ "J" STR ")V", self, mnative_inst, results); }
NATIVE(void, UpdateStatus)(JNIEnv *env, jobject self, jlong nativeInst, jint status) { hand_on(env, STAND, "UpdateStatus", "(" OBJ "JI)V", self, nativeInst, status); }
#undef STAND
#undef NATIVE
