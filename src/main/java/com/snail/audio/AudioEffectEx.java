/*
 * Attaches the platform echo canceller, noise suppressor and automatic gain control to one
 * AudioRecord's audio session, then lets the caller switch the echo canceller on or off. Each
 * effect stays null where the device cannot create it. Calling release frees whatever was created,
 * after which setEnabled returns false.
 */
package com.snail.audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

public class AudioEffectEx {
    private AcousticEchoCanceler m_aec = null;
    private NoiseSuppressor m_ns = null;
    private AutomaticGainControl m_agc = null;
    private AudioRecord m_rec = null;

    /**
     * Below Jelly Bean, init is skipped, so every effect stays null.
     */
    AudioEffectEx(AudioRecord mic){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;

        Log.d("WebRtcEffect","WebRtcEffect init  \u9286\u5098\ufffd\u9286\u5098\ufffd");
        init(mic);
    }

    void init(AudioRecord mic){

        m_rec = mic;

        // A null result from create is only logged, so each later use checks its field.
        m_aec = AcousticEchoCanceler.create(m_rec.getAudioSessionId());
        if(m_aec == null) {
            Log.d("WebRtcEffect","WebRtcEffect init  aec = null");
        }

        m_ns = NoiseSuppressor.create(m_rec.getAudioSessionId());
        if(m_ns == null){
            Log.d("WebRtcEffect","WebRtcEffect init  ns = null");
        }

        m_agc = AutomaticGainControl.create(m_rec.getAudioSessionId());
        if(m_agc == null) {
            Log.d("WebRtcEffect","WebRtcEffect init  agc = null");
        }
    }

    void release(){
        if(m_aec != null)
            m_aec.release();
        if(m_ns != null)
            m_ns.release();
        if(m_agc != null)
            m_agc.release();

        m_aec = null;
        m_ns = null;
        m_agc = null;
    }

    /**
     * Only the echo canceller is switched; noise suppression and gain control are not touched
     * here.
     */
    boolean setEnabled(boolean enable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && m_aec != null)
            return sf_enable(enable);
        return false;
    }

    boolean sf_enable(boolean enable) {
        boolean result = false;
        if (m_aec != null) {
            // Any status other than SUCCESS counts as failure and returns false.
            if (m_aec.setEnabled(enable) != AudioEffect.SUCCESS) {
                Log.d("WebRtcEffect","WebRtcEffect AEC.setEnabled failed");
                result = false;
            } else {
                result = true;
                Log.d("WebRtcEffect", "WebRtcEffect AEC.getEnabled: " + m_aec.getEnabled());
            }
        }
        return  result;
    }
}
