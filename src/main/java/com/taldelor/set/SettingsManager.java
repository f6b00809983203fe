/*
 * Process-wide single instance that reads audio settings from a private SharedPreferences file.
 * init must run with a Context before getAudioSettings can return anything, and until then that
 * method returns null.
 */
package com.taldelor.set;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings; audio settings stored here win over the per-model defaults. */
public class SettingsManager {
	private static SettingsManager instance;
	private SharedPreferences prefs;

	public static synchronized SettingsManager getInstance() {
		if (instance == null)
			instance = new SettingsManager();
		return instance;
	}

	public void init(Context context) {
		prefs = context.getSharedPreferences("voichannel_settings", Context.MODE_PRIVATE);
	}

	/** The stored audio settings, or null when none are stored. */
	public AudioSettings getAudioSettings() {
		// The audio_mode key alone decides whether settings exist; the other two values default to
		// 0 when they are absent.
		if (prefs == null || !prefs.contains("audio_mode"))
			return null;
		AudioSettings settings = new AudioSettings();
		settings.mode = prefs.getInt("audio_mode", -1);
		settings.streamType = prefs.getInt("audio_stream_type", 0);
		settings.micSource = prefs.getInt("audio_mic_source", 0);
		return settings;
	}
}
