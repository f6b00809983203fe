/* Stand-in for the maker's native library snail_real_audio_client (its voice, chat and ping client;
 * the library and its servers can't be had). Each native method of real_audio_native,
 * audio_msg_native, feicui_Audio_Client, audio_assist_native, pinger_native and of
 * com.snail.audio.AudioToText (speech-to-text) hands its call on,
 * with the calling object first, to the static Java method of the same name in the stand-in class
 * of stubs/java/com/snail/standin named at each block (K; F names the JNI function); the work is
 * done there in Java. */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define O "Ljava/lang/Object;"
#define T "Ljava/lang/String;"

/* Calls static method name with signature sig of class cls with the arguments that follow. */
static jvalue C(JNIEnv *e, const char *cls, const char *name, const char *sig, ...)
{
    jvalue r;
    va_list ap;
    jclass c = (*e)->FindClass(e, cls);
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, name, sig) : NULL;
    r.j = 0;
    if (!m) return r; /* the pending NoClassDefFoundError or NoSuchMethodError is thrown on return */
    va_start(ap, sig);
    switch (strchr(sig, ')')[1]) {
    case 'V': (*e)->CallStaticVoidMethodV(e, c, m, ap); break;
    case 'Z': r.z = (*e)->CallStaticBooleanMethodV(e, c, m, ap); break;
    case 'I': r.i = (*e)->CallStaticIntMethodV(e, c, m, ap); break;
    case 'J': r.j = (*e)->CallStaticLongMethodV(e, c, m, ap); break;
    default: r.l = (*e)->CallStaticObjectMethodV(e, c, m, ap); break;
    }
    va_end(ap);
    (*e)->DeleteLocalRef(e, c);
    return r;
}

/* com.snail.real_audio.real_audio_native -> RealAudioStand */
#define K "com/snail/standin/RealAudioStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_snail_real_1audio_real_1audio_1native_##n
F(void, IO_1Init_1native)(JNIEnv *e, jobject o, jobject a0, jstring a1, jboolean a2) { C(e, K, "IO_Init_native", "(" O O T "Z)V", o, a0, a1, a2); }
F(void, IO_1Release)(JNIEnv *e, jobject o) { C(e, K, "IO_Release", "(" O ")V", o); }
F(jstring, IO_1GetUserIdByInnerId)(JNIEnv *e, jobject o, jint a0) { return C(e, K, "IO_GetUserIdByInnerId", "(" O "I)" T, o, a0).l; }
F(void, IO_1Start)(JNIEnv *e, jobject o, jint a0, jstring a1, jstring a2) { C(e, K, "IO_Start", "(" O "I" T T ")V", o, a0, a1, a2); }
F(void, IO_1Stop)(JNIEnv *e, jobject o) { C(e, K, "IO_Stop", "(" O ")V", o); }
F(jboolean, IO_1AudioMsgStartRecord)(JNIEnv *e, jobject o, jboolean a0) { return C(e, K, "IO_AudioMsgStartRecord", "(" O "Z)Z", o, a0).z; }
F(jboolean, IO_1AudioMsgStopRecord)(JNIEnv *e, jobject o, jboolean a0) { return C(e, K, "IO_AudioMsgStopRecord", "(" O "Z)Z", o, a0).z; }
F(jboolean, IO_1IsRecordingAudioMsg)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsRecordingAudioMsg", "(" O ")Z", o).z; }
F(jboolean, IO_1AudioMsgStartPlay)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_AudioMsgStartPlay", "(" O T ")Z", o, a0).z; }
F(void, IO_1AudioMsgStopPlay)(JNIEnv *e, jobject o) { C(e, K, "IO_AudioMsgStopPlay", "(" O ")V", o); }
F(jboolean, IO_1IsPlayingAudioMsg)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsPlayingAudioMsg", "(" O ")Z", o).z; }
F(void, IO_1EnablePlayout)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_EnablePlayout", "(" O "Z)V", o, a0); }
F(void, IO_1EnableSpeak)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_EnableSpeak", "(" O "Z)V", o, a0); }
F(jboolean, IO_1IsEnablePlayout)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsEnablePlayout", "(" O ")Z", o).z; }
F(jboolean, IO_1IsEnableSpeak)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsEnableSpeak", "(" O ")Z", o).z; }
F(jboolean, IO_1DisableSpeaking)(JNIEnv *e, jobject o, jstring a0, jboolean a1) { return C(e, K, "IO_DisableSpeaking", "(" O T "Z)Z", o, a0, a1).z; }
F(jboolean, IO_1KickOff)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_KickOff", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1BlockUser)(JNIEnv *e, jobject o, jstring a0, jboolean a1) { return C(e, K, "IO_BlockUser", "(" O T "Z)Z", o, a0, a1).z; }
F(jint, IO_1GetSpeakerVolume)(JNIEnv *e, jobject o) { return C(e, K, "IO_GetSpeakerVolume", "(" O ")I", o).i; }
F(jboolean, IO_1SetSpeakerVolume)(JNIEnv *e, jobject o, jint a0) { return C(e, K, "IO_SetSpeakerVolume", "(" O "I)Z", o, a0).z; }
F(jboolean, IO_1GetSpeechText)(JNIEnv *e, jobject o, jstring a0, jobject a1) { return C(e, K, "IO_GetSpeechText", "(" O T O ")Z", o, a0, a1).z; }
F(jint, IO_1UserCount)(JNIEnv *e, jobject o) { return C(e, K, "IO_UserCount", "(" O ")I", o).i; }
F(jboolean, IO_1GetUser)(JNIEnv *e, jobject o, jint a0, jobject a1) { return C(e, K, "IO_GetUser", "(" O "I" O ")Z", o, a0, a1).z; }
F(jboolean, IO_1GetUserByID)(JNIEnv *e, jobject o, jstring a0, jobject a1) { return C(e, K, "IO_GetUserByID", "(" O T O ")Z", o, a0, a1).z; }
F(jint, IO_1GetLoginStatus)(JNIEnv *e, jobject o) { return C(e, K, "IO_GetLoginStatus", "(" O ")I", o).i; }
F(jboolean, IO_1SendMessage)(JNIEnv *e, jobject o, jint a0, jstring a1, jint a2, jstring a3, jstring a4) { return C(e, K, "IO_SendMessage", "(" O "I" T "I" T T ")Z", o, a0, a1, a2, a3, a4).z; }
F(jboolean, IO_1SetUserExtends)(JNIEnv *e, jobject o, jstring a0, jstring a1) { return C(e, K, "IO_SetUserExtends", "(" O T T ")Z", o, a0, a1).z; }
F(jboolean, IO_1GetMessages)(JNIEnv *e, jobject o, jint a0, jint a1, jstring a2) { return C(e, K, "IO_GetMessages", "(" O "II" T ")Z", o, a0, a1, a2).z; }
F(jint, IO_1GetMsgTimeSpan)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_GetMsgTimeSpan", "(" O T ")I", o, a0).i; }
F(jboolean, IO_1StartSTT)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_StartSTT", "(" O T ")Z", o, a0).z; }
F(void, IO_1CancelSTT)(JNIEnv *e, jobject o) { C(e, K, "IO_CancelSTT", "(" O ")V", o); }
F(jboolean, IO_1IsSTT)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsSTT", "(" O ")Z", o).z; }
F(jboolean, IO_1GetPhoneStatus)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_GetPhoneStatus", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1LocalFileExist)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_LocalFileExist", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1SetRoomExtends)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_SetRoomExtends", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1GetRoomExtends)(JNIEnv *e, jobject o, jobject a0) { return C(e, K, "IO_GetRoomExtends", "(" O O ")Z", o, a0).z; }
F(jboolean, IO_1CreateRoom)(JNIEnv *e, jobject o, jboolean a0, jint a1, jint a2) { return C(e, K, "IO_CreateRoom", "(" O "ZII)Z", o, a0, a1, a2).z; }
F(jint, IO_1GetRoomMode)(JNIEnv *e, jobject o) { return C(e, K, "IO_GetRoomMode", "(" O ")I", o).i; }
F(jboolean, IO_1SetRoomMode)(JNIEnv *e, jobject o, jint a0) { return C(e, K, "IO_SetRoomMode", "(" O "I)Z", o, a0).z; }
F(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2Z)(JNIEnv *e, jobject o, jstring a0, jstring a1, jboolean a2) { return C(e, K, "IO_Login", "(" O T T "Z)Z", o, a0, a1, a2).z; }
F(jboolean, IO_1Login__IZ)(JNIEnv *e, jobject o, jint a0, jboolean a1) { return C(e, K, "IO_Login", "(" O "IZ)Z", o, a0, a1).z; }
F(void, IO_1Logout)(JNIEnv *e, jobject o) { C(e, K, "IO_Logout", "(" O ")V", o); }
F(void, IO_1audio_1test_1Play)(JNIEnv *e, jobject o, jint a0, jboolean a1, jboolean a2) { C(e, K, "IO_audio_test_Play", "(" O "IZZ)V", o, a0, a1, a2); }
F(void, IO_1audio_1test_1Save)(JNIEnv *e, jobject o, jint a0, jboolean a1) { C(e, K, "IO_audio_test_Save", "(" O "IZ)V", o, a0, a1); }
F(void, IO_1audio_1test_1PausePlay)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_audio_test_PausePlay", "(" O "Z)V", o, a0); }
F(void, IO_1MainThreadCall)(JNIEnv *e, jobject o, jlong a0) { C(e, K, "IO_MainThreadCall", "(" O "J)V", o, a0); }
F(void, IO_1EnableMonitorAudioDataDelay)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_EnableMonitorAudioDataDelay", "(" O "Z)V", o, a0); }
#undef K
#undef F

/* com.snail.messager.audio_msg_native -> MessagerStand */
#define K "com/snail/standin/MessagerStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_snail_messager_audio_1msg_1native_##n
F(void, IO_1Init)(JNIEnv *e, jobject o, jobject a0, jstring a1) { C(e, K, "IO_Init", "(" O O T ")V", o, a0, a1); }
F(void, IO_1Release)(JNIEnv *e, jobject o) { C(e, K, "IO_Release", "(" O ")V", o); }
F(void, IO_1Start)(JNIEnv *e, jobject o, jint a0, jstring a1, jstring a2) { C(e, K, "IO_Start", "(" O "I" T T ")V", o, a0, a1, a2); }
F(void, IO_1Stop)(JNIEnv *e, jobject o) { C(e, K, "IO_Stop", "(" O ")V", o); }
F(jint, IO_1UserCount)(JNIEnv *e, jobject o) { return C(e, K, "IO_UserCount", "(" O ")I", o).i; }
F(jboolean, IO_1GetUser)(JNIEnv *e, jobject o, jint a0, jobject a1) { return C(e, K, "IO_GetUser", "(" O "I" O ")Z", o, a0, a1).z; }
F(jboolean, IO_1GetUserByID)(JNIEnv *e, jobject o, jstring a0, jobject a1) { return C(e, K, "IO_GetUserByID", "(" O T O ")Z", o, a0, a1).z; }
F(jboolean, IO_1AudioMsgStartRecord)(JNIEnv *e, jobject o) { return C(e, K, "IO_AudioMsgStartRecord", "(" O ")Z", o).z; }
F(jboolean, IO_1AudioMsgStopRecord)(JNIEnv *e, jobject o, jboolean a0) { return C(e, K, "IO_AudioMsgStopRecord", "(" O "Z)Z", o, a0).z; }
F(jboolean, IO_1AudioMsgStartPlay)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_AudioMsgStartPlay", "(" O T ")Z", o, a0).z; }
F(void, IO_1AudioMsgStopPlay)(JNIEnv *e, jobject o) { C(e, K, "IO_AudioMsgStopPlay", "(" O ")V", o); }
F(jboolean, IO_1LocalFileExist)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_LocalFileExist", "(" O T ")Z", o, a0).z; }
F(jint, IO_1GetMsgTimeSpan)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_GetMsgTimeSpan", "(" O T ")I", o, a0).i; }
F(jboolean, IO_1GetRoomExtends)(JNIEnv *e, jobject o, jobject a0) { return C(e, K, "IO_GetRoomExtends", "(" O O ")Z", o, a0).z; }
F(jboolean, IO_1SetRoomExtends)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_SetRoomExtends", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1SetUserExtends)(JNIEnv *e, jobject o, jstring a0, jstring a1) { return C(e, K, "IO_SetUserExtends", "(" O T T ")Z", o, a0, a1).z; }
F(jboolean, IO_1SendMessage)(JNIEnv *e, jobject o, jint a0, jstring a1, jint a2, jstring a3, jstring a4) { return C(e, K, "IO_SendMessage", "(" O "I" T "I" T T ")Z", o, a0, a1, a2, a3, a4).z; }
F(jboolean, IO_1GetMessages)(JNIEnv *e, jobject o, jint a0, jint a1, jstring a2) { return C(e, K, "IO_GetMessages", "(" O "II" T ")Z", o, a0, a1, a2).z; }
F(void, IO_1Logout)(JNIEnv *e, jobject o) { C(e, K, "IO_Logout", "(" O ")V", o); }
F(jboolean, IO_1Login__I)(JNIEnv *e, jobject o, jint a0) { return C(e, K, "IO_Login", "(" O "I)Z", o, a0).z; }
F(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *e, jobject o, jstring a0, jstring a1) { return C(e, K, "IO_Login", "(" O T T ")Z", o, a0, a1).z; }
F(void, IO_1MainThreadCall)(JNIEnv *e, jobject o, jlong a0) { C(e, K, "IO_MainThreadCall", "(" O "J)V", o, a0); }
#undef K
#undef F

/* com.example.feicui_jni.feicui_Audio_Client -> FeicuiStand */
#define K "com/snail/standin/FeicuiStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_example_feicui_1jni_feicui_1Audio_1Client_##n
F(void, IO_1Init_1native)(JNIEnv *e, jobject o, jobject a0, jstring a1) { C(e, K, "IO_Init_native", "(" O O T ")V", o, a0, a1); }
F(void, IO_1Release)(JNIEnv *e, jobject o) { C(e, K, "IO_Release", "(" O ")V", o); }
F(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *e, jobject o, jstring a0, jstring a1) { return C(e, K, "IO_Login", "(" O T T ")Z", o, a0, a1).z; }
F(jboolean, IO_1Login__I)(JNIEnv *e, jobject o, jint a0) { return C(e, K, "IO_Login", "(" O "I)Z", o, a0).z; }
F(void, IO_1Logout)(JNIEnv *e, jobject o) { C(e, K, "IO_Logout", "(" O ")V", o); }
F(void, IO_1Start)(JNIEnv *e, jobject o, jint a0, jstring a1, jstring a2) { C(e, K, "IO_Start", "(" O "I" T T ")V", o, a0, a1, a2); }
F(void, IO_1Stop)(JNIEnv *e, jobject o) { C(e, K, "IO_Stop", "(" O ")V", o); }
F(jint, IO_1UserCount)(JNIEnv *e, jobject o) { return C(e, K, "IO_UserCount", "(" O ")I", o).i; }
F(jboolean, IO_1GetUser)(JNIEnv *e, jobject o, jint a0, jobject a1) { return C(e, K, "IO_GetUser", "(" O "I" O ")Z", o, a0, a1).z; }
F(jboolean, IO_1GetUserByID)(JNIEnv *e, jobject o, jstring a0, jobject a1) { return C(e, K, "IO_GetUserByID", "(" O T O ")Z", o, a0, a1).z; }
F(jboolean, IO_1GetUserSpeaking)(JNIEnv *e, jobject o, jobject a0) { return C(e, K, "IO_GetUserSpeaking", "(" O O ")Z", o, a0).z; }
F(jboolean, IO_1SetUserSpeaking)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_SetUserSpeaking", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1AddToSpeakList)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_AddToSpeakList", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1RemoveFromSpeakList)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_RemoveFromSpeakList", "(" O T ")Z", o, a0).z; }
F(jint, IO_1GetSpeakListCount)(JNIEnv *e, jobject o) { return C(e, K, "IO_GetSpeakListCount", "(" O ")I", o).i; }
F(jboolean, IO_1GetSpeakListUser)(JNIEnv *e, jobject o, jint a0, jobject a1) { return C(e, K, "IO_GetSpeakListUser", "(" O "I" O ")Z", o, a0, a1).z; }
F(void, IO_1EnablePlayout)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_EnablePlayout", "(" O "Z)V", o, a0); }
F(jboolean, IO_1IsEnablePlayout)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsEnablePlayout", "(" O ")Z", o).z; }
F(void, IO_1EnableSpeak)(JNIEnv *e, jobject o, jboolean a0) { C(e, K, "IO_EnableSpeak", "(" O "Z)V", o, a0); }
F(jboolean, IO_1IsEnableSpeak)(JNIEnv *e, jobject o) { return C(e, K, "IO_IsEnableSpeak", "(" O ")Z", o).z; }
F(jlong, IO_1GetUserSpeakingTime)(JNIEnv *e, jobject o) { return C(e, K, "IO_GetUserSpeakingTime", "(" O ")J", o).j; }
F(jboolean, IO_1GetPhoneStatus)(JNIEnv *e, jobject o, jstring a0) { return C(e, K, "IO_GetPhoneStatus", "(" O T ")Z", o, a0).z; }
F(jboolean, IO_1SetPhoneStatus)(JNIEnv *e, jobject o, jboolean a0) { return C(e, K, "IO_SetPhoneStatus", "(" O "Z)Z", o, a0).z; }
F(void, IO_1MainThreadCall)(JNIEnv *e, jobject o, jlong a0) { C(e, K, "IO_MainThreadCall", "(" O "J)V", o, a0); }
#undef K
#undef F

/* com.snail.assist.audio_assist_native -> AssistStand */
#define K "com/snail/standin/AssistStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_snail_assist_audio_1assist_1native_##n
F(jboolean, IO_1GetUseridListByRoomKey)(JNIEnv *e, jobject o, jint a0, jstring a1) { return C(e, K, "IO_GetUseridListByRoomKey", "(" O "I" T ")Z", o, a0, a1).z; }
F(void, IO_1Init)(JNIEnv *e, jobject o) { C(e, K, "IO_Init", "(" O ")V", o); }
F(void, IO_1Release)(JNIEnv *e, jobject o) { C(e, K, "IO_Release", "(" O ")V", o); }
#undef K
#undef F

/* com.tools.pinger.pinger_native -> PingerStand */
#define K "com/snail/standin/PingerStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_tools_pinger_pinger_1native_##n
F(jboolean, IO_1Start)(JNIEnv *e, jobject o) { return C(e, K, "IO_Start", "(" O ")Z", o).z; }
F(void, IO_1Stop)(JNIEnv *e, jobject o) { C(e, K, "IO_Stop", "(" O ")V", o); }
F(void, IO_1Ping)(JNIEnv *e, jobject o, jstring a0, jint a1, jint a2, jlong a3) { C(e, K, "IO_Ping", "(" O T "IIJ)V", o, a0, a1, a2, a3); }
#undef K
#undef F

/* com.snail.audio.AudioToText -> SttStand */
#define K "com/snail/standin/SttStand"
#define F(r, n) JNIEXPORT r JNICALL Java_com_snail_audio_AudioToText_##n
F(void, CacheBufferAddress)(JNIEnv *e, jobject o, jlong a0, jobject a1) { C(e, K, "CacheBufferAddress", "(" O "JLjava/nio/ByteBuffer;)V", o, a0, a1); }
F(void, CacheResult)(JNIEnv *e, jobject o, jlong a0, jstring a1) { C(e, K, "CacheResult", "(" O "J" T ")V", o, a0, a1); }
F(void, UpdateStatus)(JNIEnv *e, jobject o, jlong a0, jint a1) { C(e, K, "UpdateStatus", "(" O "JI)V", o, a0, a1); }
#undef K
#undef F
