/*
 * Loads the native library when the class initialises; IO_Ping starts pings, and native code
 * reports each result through on_pingresult to the sink set by SetResultCallback.
 */
package com.tools.pinger;

public class pinger_native {
    static {
        System.loadLibrary("snail_real_audio_client");
    }

    public void SetResultCallback(ping_result sink) {
        m_result_sink = sink;
    }

    protected ping_result m_result_sink = null;

    public native boolean IO_Start();

    public native void IO_Stop();

    public native void IO_Ping(String ip, int family, int timeout, final long lUser);

    // Called from native code with the result of a ping.
    public void on_pingresult(String ip, String result, long lUser) {
        // Read once so a concurrent SetResultCallback cannot change the sink between check and
        // call.
        ping_result sink = m_result_sink;
        if (sink != null) {
            sink.on_pingresult(ip, result, lUser);
        }
    }
}
