/*
 * Plain holder of three audio values, filled by SettingsManager from stored preferences.
 */
package com.taldelor.set;

/** Audio mode (-1 keeps the current one), playback stream type and microphone source. */
public class AudioSettings {
	public int mode;
	public int streamType;
	public int micSource;
}
