/*
 * Robolectric tests that record a synthetic tone pattern through the shadowed microphone, run
 * speech-to-text on it, and check the result event, the stored text, cancellation and a silent
 * recording. Each record call makes a new client whose events go into one shared list, and the
 * last event tells the outcome of each step.
 */
package com.snail.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.snail.real_audio.eEventType;
import com.snail.real_audio.object_text;
import com.snail.real_audio.real_audio_native;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Speech-to-text of a voice recording: real_audio_native.IO_StartSTT drives AudioToText and the recogniser. */
@RunWith(RobolectricTestRunner.class)
public class AudioToTextTest {
    private final List<String> events = new ArrayList<>();
    private real_audio_native client;

    @After
    public void tearDown() {
        // The fake microphone source is set globally, so it is cleared after each test.
        ShadowAudioRecord.clearSource();
    }

    /** Records 100 ms of hz1, 200 ms of silence, 100 ms of hz2, then silence (0 Hz is silence); returns its id. */
    private String record(int hz1, int hz2) throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across reads, so the pattern continues from one buffer to the next.
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // Two bytes per 16-bit sample; an odd trailing byte is left unwritten.
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    // At 16000 samples per second, 1600 samples is 100 ms: samples 0–1599 are hz1,
                    // 1600–4799 are silence and 4800–6399 are hz2.
                    int hz = n < 1600 ? hz1 : n >= 4800 && n < 6400 ? hz2 : 0;
                    short s = (short) (12000 * Math.sin(2 * Math.PI * hz * n / 16000));
                    // Low byte first, then high, giving little-endian PCM.
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        client = new real_audio_native();
        client.SetEventCallback((evt, code, obj) -> events.add(evt + ":" + code + ":" + obj));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stt");
        client.IO_Init(RuntimeEnvironment.getApplication(), dir.getPath(), true);
        assertTrue(client.IO_AudioMsgStartRecord(true));
        // 550 ms covers the 400 ms pattern plus some trailing silence.
        Thread.sleep(550);
        assertTrue(client.IO_AudioMsgStopRecord(true));
        idle(0);
        String e = events.get(events.size() - 1);
        assertTrue(e, e.startsWith(eEventType.evt_audiomsg_recordsucceed + ":"));
        // The recording id is whatever follows the event's last colon.
        return e.substring(e.lastIndexOf(':') + 1);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordingIsTurnedIntoTextAndReadBack() throws Exception {
        String id = record(440, 880);
        assertTrue(client.IO_StartSTT(""));
        assertTrue(client.IO_IsSTT());
        // Two seconds of looper time let recognition finish.
        idle(2000);
        assertFalse(client.IO_IsSTT());
        // Code 0 marks success, with the recording id as the value.
        assertEquals(eEventType.evt_msg_stt_result + ":0:" + id, events.get(events.size() - 1));
        object_text text = new object_text();
        assertTrue(client.IO_GetSpeechText(id, text));
        // one result per voiced stretch, appended by AudioToText
        assertEquals("440 Hz 100 ms, 880 Hz 100 ms", text.getSpeechText());
    }

    @Test
    public void cancelledOrSilentRecognitionGivesNoText() throws Exception {
        real_audio_native fresh = new real_audio_native();
        fresh.IO_Init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir().getPath(), true);
        // A client that has recorded nothing cannot start recognition.
        assertFalse("nothing recorded yet", fresh.IO_StartSTT(""));

        String id = record(440, 880);
        assertTrue(client.IO_StartSTT(""));
        // Cancelling ends recognition at once, and no result event follows.
        client.IO_CancelSTT();
        assertFalse(client.IO_IsSTT());
        idle(2000);
        assertFalse(events.get(events.size() - 1).startsWith(eEventType.evt_msg_stt_result + ":"));
        // Nothing is stored for the cancelled recording.
        assertFalse(client.IO_GetSpeechText(id, new object_text()));

        // a silent recording: the recogniser's error code comes back as the event's value
        id = record(0, 0);
        assertTrue(client.IO_StartSTT(""));
        idle(2000);
        String e = events.get(events.size() - 1);
        assertTrue(e, e.startsWith(eEventType.evt_msg_stt_result + ":") && e.endsWith(":" + id));
        assertFalse(e.startsWith(eEventType.evt_msg_stt_result + ":0:"));
        // Recognition has ended even though it failed.
        assertFalse(client.IO_IsSTT());
    }
}
