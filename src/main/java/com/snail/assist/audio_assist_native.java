/*
 * Java wrapper over the native audio library loaded once per class. Creating an instance calls
 * IO_Init, and finalization calls IO_Release, so native resources live as long as the object. User
 * ID list results reach the registered audio_userid_list through OnAudioUseridListHandler.
 */
package com.snail.assist;

/**
 * @api {public} audio_assist_native 语音辅助工具类
 *
 */
public class audio_assist_native
{
	//加载语音sdk库
    static
    {
        System.loadLibrary("snail_real_audio_client");
    }
	
   	public audio_assist_native(){
   		//语音sdk初始化
        IO_Init();
   	}
   	
   	// release
    protected void finalize() 
    {
    	//语音sdk释放
        IO_Release();
    }
    
	/**
	 * @api {public} SetAudioUseridListCallback(audio_userid_list userid_list_sink) 设置语音状态函数
	 *
	 * @apiParam {private audio_userid_list m_userid_list_sink} 语音监听回调
	 *
	 */
    public void SetAudioUseridListCallback(audio_userid_list userid_list_sink)
    {
        m_userid_list_sink = userid_list_sink;
    }
    
    /**
	 * @api {public} OnAudioUseridListHandler(int ec, String userid_list, int len) 语音状态事件处理函数
	 *
     * @apiParam {int ec} 事件处理结果码
     * @apiParam {String userid_list} 用户ID列表
	 *
	 */
    public void OnAudioUseridListHandler(int ec, String userid_list, int len)
    {
        // Reads the field once so the null check and the call use the same listener even if it is
        // replaced meanwhile.
        audio_userid_list sink = m_userid_list_sink;
        if(sink!=null)
            sink.on_userid_list(ec,userid_list,len);
    }
    
    //this callback interface is used to notify the userid list of every audio room
    protected audio_userid_list m_userid_list_sink = null;
    
    /**
     * Native query that takes a context value and a room key list string.
     */
    public native boolean IO_GetUseridListByRoomKey(int context, String roomkeylist); //此方法必须具有相应的实现定义

    protected native void IO_Init(); //语音初始化
    protected native void IO_Release(); //语音释放资源

}
