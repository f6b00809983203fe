// Stand-in for the speech-to-text part of the maker's native library snail_real_audio_client:
// real_audio_native's IO_StartSTT, IO_IsSTT, IO_CancelSTT and IO_GetSpeechText (through
// RealAudioStand) and the native methods of com.snail.audio.AudioToText (handed on by
// stubs/native/snail_real_audio_client.c). IO_StartSTT makes the client's AudioToText once, inits
// it with the client's handle, starts it and feeds it the client's latest recording through its
// direct buffer and writeAudio, one buffer per its playing time on the main looper's clock, then
// stops it. The text that comes back through CacheResult is kept under the recording's id and told
// by event 33 (evt_msg_stt_result) with value 0 and that id; IO_GetSpeechText reads it. A failure
// status from UpdateStatus ends the recognition with event 33 carrying that status.
package com.snail.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snail.audio.AudioToText;
import com.snail.audio.ContextRef;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class SttStand {
    private static final int STT_RESULT = 33, BEGIN_OF_SPEECH = 16, END_OF_SPEECH = 17, BYTES_PER_SECOND = 16000 * 2;
    private static final Map<Long, SttStand> byHandle = new HashMap<>();

    private final VoiceClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> texts = new HashMap<>();
    private AudioToText toText;
    private ByteBuffer buffer;
    private String id; // the recording being recognised, null when none is

    private SttStand(VoiceClient client) {
        this.client = client;
    }

    private static SttStand of(Object self) {
        VoiceClient c = VoiceClient.of(self);
        return byHandle.computeIfAbsent((long) c.channel, h -> new SttStand(c));
    }

    // ---- real_audio_native ----

    static boolean IO_StartSTT(Object self, String param) {
        SttStand s = of(self);
        if (s.id != null || s.client.last == null) return false;
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(s.client.last.toPath());
        } catch (IOException e) {
            return false;
        }
        if (s.toText == null) s.toText = new AudioToText(new ContextRef((Context) s.client.context));
        s.toText.Init(s.client.channel);
        if (s.toText.start() != 0) return false;
        s.id = s.client.last.getName();
        s.feed(pcm, 0);
        return true;
    }

    static void IO_CancelSTT(Object self) {
        SttStand s = of(self);
        if (s.id == null) return;
        s.end();
        s.toText.cancel();
    }

    static boolean IO_IsSTT(Object self) {
        return of(self).id != null;
    }

    static boolean IO_GetSpeechText(Object self, String sttId, Object text) {
        String t = of(self).texts.get(sttId);
        if (t == null) return false;
        VoiceClient.set(text, "speechtext", t);
        return true;
    }

    // ---- AudioToText's native methods ----

    static void CacheBufferAddress(Object self, long inst, ByteBuffer cacheBuffer) {
        byHandle.get(inst).buffer = cacheBuffer;
    }

    static void CacheResult(Object self, long inst, String results) {
        SttStand s = byHandle.get(inst);
        String done = s.end();
        if (done == null) return;
        s.texts.put(done, results);
        s.client.event(STT_RESULT, 0, done);
    }

    static void UpdateStatus(Object self, long inst, int status) {
        SttStand s = byHandle.get(inst);
        if (status == BEGIN_OF_SPEECH || status == END_OF_SPEECH) return;
        String done = s.end();
        if (done != null) s.client.event(STT_RESULT, status, done);
    }

    /** Writes the recording from off on into the buffer, as native code writes through its address. */
    private void feed(byte[] pcm, int off) {
        if (id == null) return;
        if (off >= pcm.length) {
            toText.stop();
            return;
        }
        int n = Math.min(buffer.capacity(), pcm.length - off);
        ByteBuffer b = buffer.duplicate();
        b.clear();
        b.put(pcm, off, n);
        if (toText.writeAudio(n) == 0) handler.postDelayed(() -> feed(pcm, off + n), n * 1000L / BYTES_PER_SECOND);
    }

    private String end() {
        String done = id;
        id = null;
        handler.removeCallbacksAndMessages(null);
        return done;
    }
}
