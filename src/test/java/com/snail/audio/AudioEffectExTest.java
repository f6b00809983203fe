/*
 * Checks that AudioEffectEx switches on and off while alive, tolerates a second release, and
 * refuses to enable after release.
 */
package com.snail.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectExTest {
    @Test
    public void echoCancellerIsSwitchedOnTheRecordingUntilReleased() {
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 3200);
        AudioEffectEx fx = new AudioEffectEx(mic);
        assertTrue(fx.setEnabled(true));
        assertTrue(fx.setEnabled(false));
        fx.release();
        // A second release must not throw.
        fx.release();
        assertFalse(fx.setEnabled(true));
        // The recording is released only after the effect that wraps it.
        mic.release();
    }
}
