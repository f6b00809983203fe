package com.snail.real_audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

// (android client lib)access native library
public class real_audio_native {
	
	static {
		// Loaded once when the class initializes, before any native method here can be called. The
		// Unity loader loads the same library.
		java.lang.System.loadLibrary("snail_real_audio_client");
	}
	
	/**
	 * All sinks start null. Events that arrive while their sink is null are dropped.
	 */
	protected real_audio_event m_event_sink;
	protected real_audio_watch_event m_watch_sink;
	protected real_audio_data_delay_watch m_delay_sink;
	protected Context m_context;
	
	public real_audio_native(){
		m_event_sink = null;
		m_watch_sink = null;
		m_delay_sink = null;
		m_context = null;
	}
	
	/**
	 * 初始化函数
	 * @param ctx 
	 * 			ANDROID的APP引擎句柄
	 * @param wkfolder
	 * 			本地工作目录,一定要保证可读可写
	 * @param bEnableRealAudio
	 * 			开启实时语音功能
	 */
	public void IO_Init(Object ctx, String wkfolder, boolean bEnableRealAudio){
		// ctx must be a Context. Any other object fails this cast before native init runs.
		m_context = (Context)ctx;
		IO_Init_native(ctx, wkfolder, bEnableRealAudio);
	}
	
	/**
	 * 释放资源
	 */
	protected void finalize(){
		// Native resources are released only when the collector finalizes this object, which
		// happens at no fixed time.
		IO_Release();
	}
	
	/**
	 * 注册事件回调函数
	 * @param evtsink
	 * 			事件接口类
	 * @see real_audio_event
	 */
	public void SetEventCallback(real_audio_event evtsink){
		m_event_sink = evtsink;
	}
	
	/**
	 * 注册辅助观察事件
	 * @param watchsink
	 * 			辅助观察接口类
	 * @see real_audio_watch_event
	 */
	public void SetWatchCallback(real_audio_watch_event watchsink){
		m_watch_sink = watchsink;
	}
	
	/**
	 * 注册音频数据源延时输出事件，传入null则关闭监控
	 * @param delaysink
	 * 			延时观察接口类
	 * @see real_audio_data_delay_watch
	 */
	public void SetAudioDataDelayCallback(real_audio_data_delay_watch delaysink){
		// Null only stops monitoring. The previous sink stays stored, so delay reports already
		// queued still reach it.
		if( delaysink != null ){
			m_delay_sink = delaysink;
			IO_EnableMonitorAudioDataDelay(true);
		}else{
			IO_EnableMonitorAudioDataDelay(false);
		}
	}
	
	/**
	 * 是否切换至扬声器模式
	 * @param cx
	 * @param on
	 */
	public void SetSpeakerphoneOn(Context cx, boolean on){
		// Uses the context passed here, not the one stored by IO_Init.
		AudioManager audioManager =  (AudioManager) cx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
	}
	
	/**
	 * 初始化与释放
	 */
	protected native void IO_Init_native(Object ctx, String wkfolder, boolean bEnableRealAudio);
	protected native void IO_Release();
	
	/**
	 * 用户ID与分配的整数ID对应转换
	 * @param innerId
	 * 				进频道后用户被分配的整数ID
	 * @return
	 */
	public native String IO_GetUserIdByInnerId(int innerId);
	
	/**
	 * 公共开始与停止
	 * @param appid
	 * 			分配的唯一ID标识
	 * @param host
	 * 			分配的哈希服务ID
	 * @param token
	 * 			分配的唯一token
	 */
	public native void IO_Start(int appid, String host, String token);
	public native void IO_Stop();
	
	
	/**
	 * 音频录音与播放
	 * @param bLeaveMsg
	 * 				true(录制完成是否存档)
	 * 				false(录制并播放，不存档)
	 * @return		录制开始是否成功
	 */
	public native boolean IO_AudioMsgStartRecord(boolean bLeaveMsg);
	public native boolean IO_AudioMsgStopRecord(boolean bLeaveMsg);
	public native boolean IO_IsRecordingAudioMsg();
	public native boolean IO_AudioMsgStartPlay(String msgId);
	public native void IO_AudioMsgStopPlay();
	public native boolean IO_IsPlayingAudioMsg();
	
	// 控制播放与发言开关，true代表开启，false代表关闭
	public native void IO_EnablePlayout(boolean bEnable);
	public native void IO_EnableSpeak(boolean bEnable);
	public native boolean IO_IsEnablePlayout();
	public native boolean IO_IsEnableSpeak();
	
	/**
	 * 空中控制上麦设置
	 * @param userId
	 * @param bDiss
	 * @return
	 */
	protected native boolean IO_DisableSpeaking(String userId, boolean bDiss);
	
	/**
	 * 踢人下线
	 * @param userId
	 * @return
	 */
	protected native boolean IO_KickOff(String userId);
	
	/**
	 * 语音屏蔽
	 * @param userId
	 * @param bBlock
	 * @return
	 */
	public native boolean IO_BlockUser(String userId, boolean bBlock);
	
	/**
	 * 获取扬声器音量
	 * @return
	 */
	public native int IO_GetSpeakerVolume();
	
	/**
	 * 设置扬声器音量
	 * @param vol
	 * @return
	 */
	public native boolean IO_SetSpeakerVolume(int vol);
	
	/**
	 * 获取语音识别详细结果
	 * @param sttId
	 * @param text
	 * @return
	 */
	public native boolean IO_GetSpeechText(String sttId, object_text text);
	
	
	/** 
	 * 获取用户所在频道用户总数
	 * @return
	 */
	public native int IO_UserCount();
	
	/**
	 * 获取用户属性，以实际索引下表(下表从0开始)获取用户属性
	 * @param index
	 * @param user
	 * @return
	 */
	public native boolean IO_GetUser(int index, object_user user);
	
	/**
	 * 根据用户ID获取用户属性
	 * @param userId
	 * @param user
	 * @return
	 */
	public native boolean IO_GetUserByID(String userId, object_user user);
	
	/**
	 * 获取当前登录状态
	 * @return
	 * 			<b><eLoginStatus/></b>
	 * @see eLoginStatus
	 */
	public native int IO_GetLoginStatus();
	
	/**
	 * 发送一条文本消息
	 * @param msgtype
	 * 			 消息类型
	 * @param toUser
	 * 			目标用户ID
	 * @param timeout
	 * 			消息发送超时时间
	 * @param msg
	 * 			文本消息
	 * @param extendparam
	 * 			扩展字段
	 * @return
	 * 			发送是否成功
	 */
	public native boolean IO_SendMessage(int msgtype, String toUser, int timeout, String msg, String extendparam);
	
	/**
	 * 设置用户扩展字段
	 * @param userId
	 * @param extendparam
	 * @return
	 */
	public native boolean IO_SetUserExtends(String userId, String extendparam);
	
	/**
	 * 获取消息
	 * @param timeout
	 * 			超时时间
	 * @param msgcount
	 * 			消息数量
	 * @param extendparam
	 * 			扩展字段
	 * @return
	 * 			获取是否成功
	 */
	public native boolean IO_GetMessages(int timeout, int msgcount, String extendparam);
	
	/**
	 * 获取消息创建时间
	 * @param msgId
	 * @return
	 */
	public native int IO_GetMsgTimeSpan(String msgId);
	
	/**
	 * 开启语音识别
	 * @param param
	 * @return
	 */
	public native boolean IO_StartSTT(String param);
	public native void IO_CancelSTT();
	public native boolean IO_IsSTT();

	/**
	 * 获取电话状态
	 * @param phone
	 * @return
	 */
	public native boolean IO_GetPhoneStatus(String phone);
	
	/**
	 * 判断本地语音文件是否存在
	 * @param audioid
	 * @return
	 */
	public native boolean IO_LocalFileExist(String audioid);
	
	/**
	 * 房间扩展字段
	 * @param extendparam
	 * @return
	 */
	public native boolean IO_SetRoomExtends(String extendparam);
	public native boolean IO_GetRoomExtends(object_roomExtends roomEx);
	
	/**
	 * 创建房间
	 * @param audioonly
	 * @param roomtype
	 * @param roomFlag
	 * @return
	 */
	public native boolean IO_CreateRoom(boolean audioonly, int roomtype, int roomFlag);
	
	/**
	 * 获取当前房间设置模式 
	 * @return
	 * 			<b><eRoomMode/></b>
	 * @see eRoomMode
	 */
	protected native int IO_GetRoomMode();
	
	/**
	 * 设置当前房间设置模式
	 * @param nRoomMode
	 * 			<b><eRoomMode/></b>
	 * @see eRoomMode
	 */
	protected native boolean IO_SetRoomMode(int nRoomMode);
	
	/**
	 * 使用用户唯一ID登录
	 * @param userId
	 * @param password
	 * @param bUserIdTestMode
	 * @return
	 */
	public native boolean IO_Login(String userId, String password, boolean bUserIdTestMode);
	
	/**
	 * 使用userinnerid登录
	 * @param userInnerId
	 * @param bAuto
	 * @return
	 */
	public native boolean IO_Login(int userInnerId, boolean bAuto);
	
	/**
	 * 登出用户
	 */
	public native void IO_Logout();
	
	/**
	 * audio direct test中操作功能函数
	 * @param slot
	 * @param bLoop
	 * @param bMix
	 */
	public native void IO_audio_test_Play(int slot, boolean bLoop, boolean bMix);
	public native void IO_audio_test_Save(int slot, boolean bAppend);
	public native void IO_audio_test_PausePlay(boolean bPause);
	
	/**
	 * 通知主线程回调
	 * @param fun
	 */
	protected native void IO_MainThreadCall(long fun);
	
	/**
	 * 开启或关闭音频数据延时监控
	 * @param bEnable
	 */
	protected native void IO_EnableMonitorAudioDataDelay(boolean bEnable);
	
	/**
	 * Runs on the calling thread, not through the handler. Flags other than receive and send are
	 * ignored. Everything is ignored while no event sink is set.
	 */
	public void OnRecvOneMsg(int msgflag, int code, object_msg msg){
		if( m_event_sink == null ) return;
		if( eEventType.evt_msg_recv_message.value() == msgflag ){
			m_event_sink.on_event(eEventType.evt_msg_recv_message, code, msg);
		}else if( eEventType.evt_msg_send_message.value() == msgflag ){
			m_event_sink.on_event(eEventType.evt_msg_send_message, code, msg);
		}
	}
	/**
	 * Also runs directly on the calling thread, and is skipped while no event sink is set.
	 */
	public void OnRecvMsgSheet(int msgflag, int code, object_msg_sheet msgsheet){
		if( m_event_sink != null ){
			m_event_sink.on_event(eEventType.evt_msg_recv_msglist, code, msgsheet);
		}
	}
	/**
	 * evtInt must be non-zero. With what 0 and arg2 1, the handler would cast the user id string
	 * to object_watch.
	 */
	public void OnEventHandler(int evtInt, int value, String userId){
		Message msg = m_MainHandler.obtainMessage();
		msg.what = evtInt;
		msg.arg1 = value;
		msg.arg2 = 1; /// 主线程回调判断标示符
		msg.obj =  userId;
		m_MainHandler.sendMessage(msg);
	}
	/**
	 * The id travels as a decimal string and is parsed back on the handler thread before
	 * IO_MainThreadCall, e.g. 1234 becomes "1234" and then 1234L.
	 */
	public void OnAsynCallFun(long funid){
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 0;
		msg.arg2 = 0; /// 主线程回调判断标示符
		msg.obj =  String.valueOf(funid);
		m_MainHandler.sendMessage(msg);
	}
	public void ONWatchHandler(String fun, String data, int ms){
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 0;
		msg.arg2 = 1; /// 主线程回调判断标示符
		object_watch ob = new object_watch();
		ob.channelid = ms;
		ob.addr = data;
		ob.content = fun;
		msg.obj =  ob;
		m_MainHandler.sendMessage(msg);
	}
	public void OnAudioDataDelayHandler(int channelId, int userid, int delay){
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 0;
		msg.arg2 = 2; /// 主线程回调判断标示符
		object_audio_data_delay ob = new object_audio_data_delay();
		ob.channelid = channelId;
		ob.userid = userid;
		ob.delaytime = delay;
		msg.obj =  ob;
		m_MainHandler.sendMessage(msg);
	}
	
	/**
	 * Handler() with no Looper binds to the Looper of the thread that builds this object, so it
	 * must be built on a thread that has one. Native callbacks from any thread are then handled on
	 * that thread.
	 */
	private Handler m_MainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int eventid = msg.what;
			// Routing: what 0 with arg2 0 is an async call id, what 0 with arg2 1 is a watch
			// event, and what 0 with arg2 2 is a delay report. Any non-zero what is a plain event,
			// where arg1 is the value and obj is the user id.
			if (eventid == 0 && msg.arg2 == 0) {
				String sid = String.valueOf(msg.obj);
				long lid = Long.parseLong(sid);
				IO_MainThreadCall(lid);
			} else if ( eventid == 0 && 1 == msg.arg2) {
				if( m_watch_sink == null ) return;
				object_watch ob = (object_watch) msg.obj;
				m_watch_sink.on_watch_event(ob.content, ob.addr, ob.channelid);
			} else if ( eventid == 0 && 2 == msg.arg2) {
				if( m_delay_sink == null ) return;
				object_audio_data_delay ob = (object_audio_data_delay) msg.obj;
				m_delay_sink.on_audio_data_delay(ob.channelid, ob.delaytime, ob.userid);
			} else {
				if ( m_event_sink == null ) return;
				m_event_sink.on_event(eEventType.valueOf(eventid), msg.arg1,  msg.obj);
			}
		}
	};
}
