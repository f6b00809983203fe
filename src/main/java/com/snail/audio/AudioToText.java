/*
 * Streams audio from native code to a cloud speech recognizer and returns the recognized text to
 * it. The native side fills a 4096-byte direct buffer, whose address Init hands over through
 * CacheBufferAddress. It then calls writeAudio with a byte count to push that data to the
 * recognizer. Init must run before start: it creates the shared speech utility once per process,
 * creates the recognizer and configures it, reporting each failure through UpdateStatus.
 * Recognizer callbacks report speech start, speech end and errors as status codes, and collect
 * partial results in mResult until the last one is passed back through CacheResult.
 */
package com.snail.audio;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.nio.ByteBuffer;
import java.util.Timer;

public class AudioToText
{
    static private String TAG = AudioToText.class.getSimpleName();
    /**
     * Handle of the native peer; 0 means Init has not run yet, and the status and result calls
     * pass it back.
     */
    private long mnative_inst;
    private Context mctx;
    /**
     * Shared with native code, which writes audio here; writeAudio reads from position 0, so its
     * 4096-byte capacity caps a single write.
     */
    private ByteBuffer cache_buffer;
    private Timer timer = new Timer();
    /**
     * Static, so the utility is created only once for all instances.
     */
    private static SpeechUtility speech = null;

    /**
     * Status codes sent through UpdateStatus; recognizer errors use the same channel with the
     * SDK's own error code.
     */
    public int eInitModuleFailed 	 = 10;	//模块初始化失败
    public int eCreateInstFailed 	 = 11;	//创建识别对象失败
    public int eDisableCloudEngine   = 12;	//在线语音识别功能不能用
    public int eDisableAudioSource   = 13;  //读取音频流功能不能用
    public int eDisableResultType	 = 14;	//设置返回结果为文本格式失败
    public int eWriteDataFailed	     = 15;	//写数据失败
    public int eSTTBeginofSpeech     = 16;  //用户开始说话
    public int eSTTEndofSpeech       = 17;  //用户停止说话


    // 语音识别对象
    private SpeechRecognizer mAsr;
    // 存储AudioToText上一次的识别结果
    private String mResult;
    //加载动态链接库
    static {
        System.loadLibrary("msc");
        System.loadLibrary("snail_real_audio_client");
    }

    public  AudioToText(ContextRef context)
    {
        mctx = context.Context();
        mnative_inst = 0;
        // Direct allocation lets native code reach the buffer's memory by address.
        cache_buffer = ByteBuffer.allocateDirect(4096);
        return;
    }

    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {

        // Called by the SDK after createRecognizer; any nonzero code is logged and reported to
        // native code as status 1.
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败,错误码："+code);
                UpdateStatus(mnative_inst, 1);
            }
        }
    };

    public void Init(long native_inst)
    {

        // Full setup runs only on the first call; later calls skip to rebinding the handle and
        // re-registering the buffer below.
        if  (mnative_inst == 0)
        {
            String appid = "YOUR_APP_ID";
            mResult = new String();
            showTip("initialize:appid="+appid+"native_inst="+native_inst);
            // Set before the checks so that failure statuses reach this native instance.
            mnative_inst = native_inst;
            if (speech == null)
            {
                speech = SpeechUtility.createUtility(mctx, "appid=" + appid);
            }

            showTip("initialize createUtility ");
            // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
            mAsr = SpeechRecognizer.createRecognizer(mctx, mInitListener);

            if (mAsr == null)
            {
                showTip("createRecognizer 失败");
                UpdateStatus(mnative_inst, eCreateInstFailed);
                return;
            }

            showTip("initialize createRecognizer ");
            mAsr.setParameter("request_audio_focus", "false");

            // 使用云端识别引擎
            boolean suc = mAsr.setParameter("engine_type", "cloud");
            if (!suc)
            {
                showTip("在线语音识别功能不能用");
                UpdateStatus(mnative_inst, eDisableCloudEngine);
                return;
            }

            showTip("initialize SpeechConstant.ENGINE_TYPE ");
            //写音频流方式
            suc = mAsr.setParameter("audio_source", "-1");
            if (!suc)
            {
                showTip("读取音频流功能不能用");
                UpdateStatus(mnative_inst, eDisableAudioSource);
                return;
            }

            // 设置返回结果为文本格式
            suc = mAsr.setParameter("result_type", "plain");
            if (!suc)
            {
                showTip("设置返回结果为文本格式失败");
                UpdateStatus(mnative_inst, eDisableResultType);
                return;
            }

            // 前后端点超时均设为10秒

            mAsr.setParameter("vad_bos",  "10000");
            mAsr.setParameter("vad_eos",  "10000");

            showTip("initialize SpeechConstant.VAD_EOS,10000 ");

            showTip("初始化完成");
        }
        // Runs on every call, so a new native handle still receives the buffer address.
        mnative_inst = native_inst;
        CacheBufferAddress(native_inst, cache_buffer);

        return;
    }

    // 听写监听器。
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
            UpdateStatus(mnative_inst,  eSTTBeginofSpeech);
        }

        public void onError(SpeechError error) {
            showTip("onError Code："	+ error.getErrorDescription());
            UpdateStatus(mnative_inst,  error.getErrorCode());
        }

        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
            // Listening is stopped before native code is told that speech ended.
            stop();
            UpdateStatus(mnative_inst,  eSTTEndofSpeech);
        }

        // Pieces are concatenated in arrival order; for example "he" then "llo" with isLast true
        // delivers "hello" to CacheResult. A null piece is skipped, but isLast still flushes the
        // text.
        public void onResult(final RecognizerResult results, boolean isLast) {
            if( null != results ){
                showTip("recognizer result："+results.getResultString());
                Log.d(TAG, "recognizer result："+results.getResultString());
                mResult = mResult + results.getResultString();
            } else {
                Log.d(TAG, "recognizer result : null");
            }

            if (isLast)
            {
                CacheResult(mnative_inst, mResult);
                showTip(mResult);
            }
        }

        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };



    /**
     * Clears earlier text, then begins a session; returns 2 when Init created no recognizer,
     * otherwise the SDK's code, where 0 means success.
     */
    public int start()
    {
        mResult = "";
        if (null == mAsr) {
            return 2;
        }
        //------------------绑定语音听写监听器-------------------------------------------------
        int ret = mAsr.startListening(mRecognizerListener);
        if (ret != 0) {
            showTip("识别失败,错误码: " + ret);
        }
        showTip("开始语音识别："+ret);

        return ret;
    }
    public void stop()
    {
        if (null != mAsr)
        {
            mAsr.stopListening();
        }
        showTip("停止识别");
    }
    /**
     * Cancels the session and then also calls stop; both calls are skipped when there is no
     * recognizer.
     */
    public void cancel()
    {
        if (null != mAsr) {
            mAsr.cancel();
            stop();
        }
        showTip("取消识别");
    }

    /**
     * Copies the first length bytes of the shared buffer into a new array and writes them to the
     * recognizer; length must not exceed 4096, or get throws BufferUnderflowException. Returns -1
     * without a recognizer, otherwise the SDK's code, sending eWriteDataFailed when that code is
     * nonzero.
     */
    public int writeAudio(int length)
    {
        if (null == mAsr) {
            return -1;
        }
        byte[] data = new byte[length];
        // Resets the position so each read starts at byte 0, whatever the previous read consumed.
        cache_buffer.rewind();
        cache_buffer.get(data);
        int err = mAsr.writeAudio(data, 0, length);
        if (err != 0)
        {
            UpdateStatus(mnative_inst,  eWriteDataFailed);
            showTip("写入数据失败，err=%d" + err);
            return err;
        }
        return err;
    }

    /**
     * Implemented in the loaded native libraries; each call takes the handle that was given to
     * Init.
     */
    public native void CacheBufferAddress(long mnative_inst,  ByteBuffer cache_buffer);
    public native void CacheResult(long mnative_inst, String results);
    public native int NeedMoreSpeechData(long mnative_inst);
    public native void UpdateStatus(long nativeInst,  int status);


 	public void getResult(String result)
 	{
 		String current = mResult;
 	}

 	/**
 	 * Writes to the debug log only; nothing is shown on screen.
 	 */
 	private void showTip(String str) {
        Log.d(TAG, str);
    }
}
