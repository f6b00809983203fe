// Stand-in for the iFlytek speech recogniser (com.iflytek.cloud, a cloud service that can't be had),
// with only the members com.snail.audio.AudioToText calls. It listens to the 16 kHz mono PCM16
// audio written to it: the first loud 10 ms frame is the begin of speech; when listening stops it
// reports the end of speech and one result per voiced stretch, telling that stretch's pitch (from
// its zero crossings) and length, e.g. "440 Hz 300 ms", the last one flagged; with nothing loud
// heard it reports an error instead. Its own error codes: NO_SPEECH, NOT_LISTENING.
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizer {
    static final int NO_SPEECH = 30001, NOT_LISTENING = 30002;
    private static final int RATE = 16000, FRAME = RATE / 100, LOUD = 1000, GAP_FRAMES = 20;

    private RecognizerListener listener;
    private ByteArrayOutputStream audio;
    private boolean speech;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer r = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(0);
        return r;
    }

    /** Every setting is taken: the audio is always written in, the result always plain text. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener l) {
        listener = l;
        audio = new ByteArrayOutputStream();
        speech = false;
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (listener == null) return NOT_LISTENING;
        int from = audio.size() / 2 / FRAME * FRAME;
        audio.write(data, offset, length);
        short[] s = samples();
        for (int f = from; !speech && f + FRAME <= s.length; f += FRAME) {
            if (loud(s, f)) {
                speech = true;
                listener.onBeginOfSpeech();
            }
        }
        return 0;
    }

    /** Ends the audio: the end of speech and the results, or an error when no speech was heard. */
    public void stopListening() {
        RecognizerListener l = listener;
        if (l == null) return;
        listener = null;
        short[] s = samples();
        List<String> words = new ArrayList<>();
        int start = -1, quiet = 0;
        for (int f = 0; f + FRAME <= s.length; f += FRAME) {
            if (loud(s, f)) {
                if (start < 0) start = f;
                quiet = 0;
            } else if (start >= 0 && ++quiet == GAP_FRAMES) {
                words.add(describe(s, start, f - (GAP_FRAMES - 1) * FRAME));
                start = -1;
            }
        }
        if (start >= 0) words.add(describe(s, start, s.length / FRAME * FRAME - quiet * FRAME));
        if (words.isEmpty()) {
            l.onError(new SpeechError(NO_SPEECH, "no speech heard"));
            return;
        }
        l.onEndOfSpeech();
        for (int i = 0; i < words.size(); i++)
            l.onResult(new RecognizerResult((i == 0 ? "" : ", ") + words.get(i)), i == words.size() - 1);
    }

    /** Drops the audio and answers nothing more. */
    public void cancel() {
        listener = null;
    }

    private short[] samples() {
        byte[] b = audio.toByteArray();
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xff) | b[2 * i + 1] << 8);
        return s;
    }

    private static boolean loud(short[] s, int from) {
        long sum = 0;
        for (int i = from; i < from + FRAME; i++) sum += s[i] * s[i];
        return Math.sqrt(sum / (double) FRAME) >= LOUD;
    }

    /** The pitch (to 10 Hz) and length of the voiced samples [from, to). */
    private static String describe(short[] s, int from, int to) {
        int crossings = 0;
        for (int i = from + 1; i < to; i++) if ((s[i - 1] < 0) != (s[i] < 0)) crossings++;
        long hz = Math.round(crossings * (double) RATE / 2 / (to - from) / 10) * 10;
        return hz + " Hz " + (to - from) * 1000L / RATE + " ms";
    }
}
