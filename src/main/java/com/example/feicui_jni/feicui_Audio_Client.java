/*
 * Wraps a native audio-room library loaded from snail_real_audio_client. Most methods go straight
 * to native code, which reports back by calling OnEventHandler for events and OnAsynCallFun for
 * work that must run on the Java main thread. Both callbacks post a Message to m_MainHandler. Its
 * handleMessage then either passes the item back to IO_MainThreadCall or forwards the event to the
 * sink stored by SetEventCallback. The sink must be set before the first event arrives, because
 * handleMessage calls it with no check.
 */
package com.example.feicui_jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class feicui_Audio_Client {

	static {
		System.loadLibrary("snail_real_audio_client");
	}

	public feicui_Audio_Client() {
	}

	protected feicui_audio_event m_event_sink = null;
	protected Context m_context = null;

	/**
	 * The Java-side context is stored before native init runs. A non-Context argument throws
	 * ClassCastException here, so the native init is never reached.
	 */
	public void IO_Init(Object context, String workfolder)
	{
		m_context = (Context)context;
		IO_Init_native(context, workfolder);
	}	
	protected native void IO_Init_native(Object context, String workfolder);

	public native void IO_Release();

	public void SetEventCallback(feicui_audio_event pevt)
	{
		m_event_sink = pevt;
	}
	public native boolean IO_Login(String userid, String userData);
	public native boolean IO_Login(int login_type);
	public native void IO_Logout();
	public native void IO_Start(int room_id, String passwd, String userData);
	public native void IO_Stop();
	public native int IO_UserCount();
	public native boolean IO_GetUser(int index, object_user user);
	public native boolean IO_GetUserByID(String userId, object_user user);
	public native boolean IO_GetUserSpeaking(object_user user);
	public native boolean IO_SetUserSpeaking(String userId);	
	public native boolean IO_AddToSpeakList(String userId);	
	public native boolean IO_RemoveFromSpeakList(String userId);
	public native int IO_GetSpeakListCount();
	public native boolean IO_GetSpeakListUser(int index, object_user user);
	public native void IO_EnablePlayout(boolean enable);
	public native boolean IO_IsEnablePlayout();
	public native void IO_EnableSpeak(boolean enable);
	public native boolean IO_IsEnableSpeak();
	public native long IO_GetUserSpeakingTime();
	public native boolean IO_GetPhoneStatus(String userId); // 获取用户的电话状态
	protected native boolean IO_SetPhoneStatus(boolean isPhone);
	public native void IO_MainThreadCall(long item);  // 让java在主线程调用这个函数

	/**
	 * Works through the system AudioManager of the given context, not through native code. It
	 * neither reads nor updates m_bSpeakerOn.
	 */
	public void SetSpeakerphoneOn(Context context, boolean on) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on); 
	}

	protected boolean m_bSpeakerOn	= true;


	/**
	 * arg2 is set to 1 to mark a regular event. Without it, an event code 0 would be taken by
	 * handleMessage for an asynchronous call.
	 */
	public void OnEventHandler(int event, int errorcode, String data)
	{
		Message msg = this.m_MainHandler.obtainMessage();		 

		msg.what  = event;
		msg.arg1  = errorcode;
		msg.arg2  = 1;	
		msg.obj   = data;
		this.m_MainHandler.sendMessage(msg);
	}

	/**
	 * The long item travels as a decimal string in msg.obj and is parsed back with Long.parseLong.
	 * For example, 42 becomes "42" and then 42 again. what=0 with arg2=0 is the marker for this
	 * path.
	 */
	public void OnAsynCallFun(long item)
	{
		Message msg = this.m_MainHandler.obtainMessage();		 
		msg.what  = 0;
		msg.arg1  = 0;
		msg.arg2  = 0;
		msg.obj   = String.valueOf(item);
		this.m_MainHandler.sendMessage(msg);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the client.
	 * Construction must therefore happen on a thread that has one, normally the main thread.
	 */
	private Handler m_MainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 
			int eventid = msg.what;

			if ((eventid == 0) && (msg.arg2 == 0))
			{
				String sid = String.valueOf(msg.obj);
				long lid = Long.parseLong(sid);
				feicui_Audio_Client.this.IO_MainThreadCall(lid);
				return;
			}
			
			// Unrecognised codes reach the sink as event_unknown. A null data string arrives as
			// the text "null", since String.valueOf turns a null object into that word.
			feicui_Audio_Client.this.m_event_sink.on_event(eEventType.valueOf(eventid), msg.arg1, String.valueOf(msg.obj));
		}};

}
