/*
 * Keeps a fill count and a hangover count across calls, so start() must run before a new stream,
 * and the same out array must be passed until a full block is reached.
 */
package com.taldelor.audio;

/**
 * Gathers the microphone's 20 ms frames at 8000 Hz into 40 ms blocks and tells which blocks hold
 * voice: a block counts when its level is above the threshold or it follows such a block closely,
 * so that the quiet ends of words are sent too. Echo is taken out before this by the platform's
 * echo canceler that AudioEngine attaches when AEC is on.
 */
public class VoiceProcessor {
	private static final double VOICE_RMS = 300;
	private static final int HANGOVER_BLOCKS = 5;
	private int filled;
	private int hangover;

	public void start() {
		filled = 0;
		hangover = 0;
	}

	/** Adds one frame to out; true when out is full and holds voice. */
	public boolean process(short[] in, short[] out, boolean aec) {
		// Samples of in that do not fit into the room left in out are dropped, not carried into
		// the next block.
		int n = Math.min(in.length, out.length - filled);
		System.arraycopy(in, 0, out, filled, n);
		filled += n;
		if (filled < out.length)
			return false;
		filled = 0;
		double sum = 0;
		for (short s : out)
			sum += (double) s * s;
		if (Math.sqrt(sum / out.length) > VOICE_RMS) {
			hangover = HANGOVER_BLOCKS;
			return true;
		}
		// After a loud block hangover is 5, so the next five quiet blocks still return true
		// (checked at 5 down to 1), and the sixth returns false.
		return hangover-- > 0;
	}
}
