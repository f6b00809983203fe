/*
 * Holds a target delay that starts at 2. adjust replaces it but never lets it drop below 1, so
 * adjust(0.4f) leaves 1.
 */
package com.taldelor.user;

/**
 * A member's playout delay, in packets to hold before playing: the decoder raises it to what it
 * finds buffered and lets it sink slowly otherwise.
 */
public class JitterAdjuster {
	private float targetDelay = 2;

	public float getTargetDelay() {
		return targetDelay;
	}

	public void adjust(float delay) {
		targetDelay = Math.max(1, delay);
	}
}
