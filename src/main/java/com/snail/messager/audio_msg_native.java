/*
 * Wraps the snail_real_audio_client native library, exposing login, room, user, voice-message
 * record and play, and text-message operations as native methods. Query methods such as IO_GetUser
 * or IO_GetRoomExtends take a caller-created holder object to fill and report success as a
 * boolean. Results arrive through the Java callback methods: OnEventHandler and OnAsynCallFun post
 * Messages to m_MainHandler, while OnRecvOneMsg and OnRecvMsgSheet call the sink directly on the
 * calling thread. The sink set by SetEventCallback is the one piece of shared state, and any event
 * that arrives before it is set is dropped.
 */
package com.snail.messager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class audio_msg_native{

    static {
        // Runs once when the class is initialised, so the native methods are bound before any
        // instance can call them.
        System.loadLibrary("snail_real_audio_client") ;
    }
    /**
     * Stays null until SetEventCallback is called; every delivery path checks for null and drops
     * the event in that case.
     */
    protected audio_msg_event m_event_sink = null ;

    /**
     * init resource for audio sdk
     */
    public native void IO_Init(Object androidContext,String localHost);

    /**
     * Release the audio sdk resource
     */
    public native void IO_Release();

    public native void IO_Start(int proxy , String address, String muticast);

    public native void IO_Stop();

    /**
     * Only changes the platform audio route through the given Context's AudioManager and never
     * touches native state.
     */
    public void SetSpeakerphoneOn(Context cx, boolean on){
        AudioManager audioManager = (AudioManager)cx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * register callback for native events
     */
    public void SetEventCallback( audio_msg_event evtsink)
    {
        // Replaces any earlier sink, and passing null stops all further deliveries.
        this.m_event_sink = evtsink ;
    }

    public native int IO_UserCount();

    /**
     * Writes into the supplied object_user rather than returning a new one; the boolean tells
     * whether it was filled.
     */
    public native boolean IO_GetUser(int id, object_user user);

    public native boolean IO_GetUserByID(String id, object_user user);

    public native boolean IO_AudioMsgStartRecord();
    public native boolean IO_AudioMsgStopRecord(boolean userCommand);
    public native boolean IO_AudioMsgStartPlay(String url);
    public native void IO_AudioMsgStopPlay();
    public native boolean IO_LocalFileExist(String fileName);
    // Posts an event to the main thread, where it is passed to the event sink
    public void OnEventHandler(int evt, int ec, String url)
    {
        Message msg = m_MainHandler.obtainMessage();
        msg.what = evt;
        msg.arg1 = ec;
        // arg2 = 1 marks this as an event, so handleMessage does not treat evt 0 as an async call;
        // evt 0 then maps to event_unknown.
        msg.arg2 = 1;
        msg.obj = url;
        m_MainHandler.sendMessage(msg);
    }

    public native int IO_GetMsgTimeSpan(String msgPath);

    public native boolean IO_GetRoomExtends(object_roomExtends ex);
    public native boolean IO_SetRoomExtends(String roomEx);
    public native boolean IO_SetUserExtends(String userid,String userEx);

    public native boolean IO_SendMessage(int role,String userid ,int type,String msgExtend,String file);
    public native boolean IO_GetMessages(int beginid,int count,String userid);

    public native void IO_Logout();

    public native boolean IO_Login(int userId);

    public native boolean IO_Login(String name, String password);

    public native void IO_MainThreadCall(long id);

    /**
     * Calls the sink on the caller's thread, not through m_MainHandler. The event is
     * evt_msg_send_message when evt says so, otherwise evt_msg_recv_message.
     */
    public void OnRecvOneMsg(int evt, int ec, object_msg msginfo){
        if (m_event_sink != null){
            m_event_sink.on_event(evt == eEventType.evt_msg_send_message.value() ? eEventType.evt_msg_send_message : eEventType.evt_msg_recv_message,ec,msginfo);
        }
    }

    public void OnRecvMsgSheet(int evt, int ec, object_msg_sheet msgsheet){
        if (m_event_sink != null){
            // The evt argument is not consulted, and the sheet is always reported as
            // evt_msg_recv_msglist.
            m_event_sink.on_event(eEventType.evt_msg_recv_msglist,ec,msgsheet);
        }
    }

    public void OnAsynCallFun(long id){
        Message msg = m_MainHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 0;
        // The long id travels as a String because Message's int args cannot hold 64 bits;
        // handleMessage parses it back.
        msg.obj = String.valueOf(id);
        m_MainHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper.
     */
    private Handler m_MainHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            int eventid = msg.what ;
            // what == 0 with arg2 == 0 carries the id of an asynchronous native call
            if(eventid == 0) {
                if (msg.arg2 == 0){
                    String sid = String.valueOf(msg.obj);
                    long lid = Long.parseLong(sid);
                    IO_MainThreadCall(lid);
                    return ;
                }
            }
            if (m_event_sink == null)
                return ;
            // Codes missing from eEventType become event_unknown, and obj is the url string that
            // was passed to OnEventHandler.
            m_event_sink.on_event(eEventType.valueOf(eventid), msg.arg1, msg.obj);
        }
    };
};
