/*
 * Holds one shared audio setup for voice calls: a lazily created singleton owns the AudioManager,
 * one AudioRecord, one AudioTrack and an optional echo canceler attached to the record's audio
 * session. init must run first, because it stores the context, loads settings (from
 * SettingsManager, or from a native per-model lookup), decides AEC support and turns on the
 * speakerphone. getAudioRecord and getAudioTrack build their objects on first use from those
 * settings. With AEC, the track is created on the record's session id. release tears everything
 * down, and with a true flag also drops the singleton.
 */
package com.taldelor.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Process;

import com.taldelor.jni.Native;
import com.taldelor.set.AudioSettings;
import com.taldelor.set.Globals;
import com.taldelor.set.SettingsManager;

public class AudioEngine {

	private AudioSettings settings;

	public enum EffectType {
		EchoCanceler
	}

	/**
	 * Builds the track on first call from the configured stream type, and with AEC this also
	 * creates the record. settings is only set by init, so calling this before init throws a
	 * NullPointerException.
	 */
	public AudioTrack getAudioTrack() {
		if (null == audioTrack)
			initTrack(settings.streamType);
		return audioTrack;
	}

	public AudioManager getAudioManager() {
		if (null == audioManager)
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		return audioManager;
	}

	public AudioRecord getAudioRecord() {
		if (audioRecord == null) {
			initRecord(settings.micSource);
		}
		return audioRecord;
	}

	private static boolean isSdkSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Requires API 16 or later. Then native code is asked whether this device model, passed as the
	 * MODEL string's bytes, is listed. Only the final AcousticEchoCanceler.isAvailable result
	 * decides the answer.
	 */
	public static boolean isAecSupported() {
		if (!isSdkSupported())
			return false;
		byte[] model = android.os.Build.MODEL.getBytes();
		boolean ailiaoSupported = Native.ailiaoSupportedModels(model,
				model.length);
		if (!ailiaoSupported)
			return false;
		AcousticEchoCanceler.isAvailable();
		NoiseSuppressor.isAvailable();
		AutomaticGainControl.isAvailable();

		return AcousticEchoCanceler.isAvailable();
	}

	/**
	 * Set by checkAecSupport during init, and read by enableEffect, release, initRecord, initTrack
	 * and RecordingThread.
	 */
	public boolean aecSupported = false;
	private AcousticEchoCanceler echoCanceler;

	/**
	 * Returns false when AEC is unsupported, no record exists yet, the platform lacks the effect,
	 * or a canceler already exists. A second call therefore never replaces the first canceler.
	 */
	public boolean enableEffect(EffectType type) {
		if (aecSupported && audioRecord != null) {
			int audioSession = audioRecord.getAudioSessionId();
			switch (type) {
			case EchoCanceler: {
				if (!AcousticEchoCanceler.isAvailable() || echoCanceler != null)
					return false;
				echoCanceler = AcousticEchoCanceler.create(audioSession);
				echoCanceler.setEnabled(true);
				return true;
			}
			default:
				return false;
			}
		} else
			return false;
	}

	/**
	 * The effect is released before the record whose session it is attached to. The record is
	 * stopped only if it initialized, since AudioRecord.stop throws IllegalStateException
	 * otherwise. Passing true also clears the singleton, so the next getInstance builds a fresh
	 * engine.
	 */
	public void release(boolean final_destroy) {
		if (aecSupported && echoCanceler != null) {
			echoCanceler.setEnabled(false);
			echoCanceler.release();
			echoCanceler = null;
		}
		if (audioRecord != null) {
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		if (final_destroy) {
			instance = null;
		}
	}

	/**
	 * 
	 * @param ctx
	 *            application context to be alive
	 */
	public void init(Context ctx) {
		context = ctx;
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		settings = SettingsManager.getInstance().getAudioSettings();
		// With no saved settings, a native lookup keyed by the device model fills three ints, read
		// in order as audio mode, stream type and microphone source.
		if (settings == null) {
			byte[] model = android.os.Build.MODEL.getBytes();
			int[] settingsArray = new int[3];
			Native.ailiaoSettings(model, model.length, settingsArray);
			settings = new AudioSettings();
			settings.mode = settingsArray[0];
			settings.streamType = settingsArray[1];
			settings.micSource = settingsArray[2];
		}
		// This raises the priority of whichever thread calls init.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		checkAecSupport();
		enableSpeakerphone(0.8f);
		// Clears any record, track or effect left from an earlier use. The singleton survives
		// because the flag is false.
		release(false);// do some cleanup
	}

	private void applyAudioMode() {
		if (audioManager == null)
			return;
		// A mode of -1 leaves the AudioManager mode unchanged.
		if (settings.mode != -1)
			audioManager.setMode(settings.mode);
	}

	/**
	 * Turns the speakerphone on and applies the configured audio mode
	 * 
	 * @param volume
	 * 
	 */
	public boolean enableSpeakerphone(float volume) {
		// Returns false only when no AudioManager has been obtained yet.
		if (audioManager == null)
			return false;
		audioManager.setSpeakerphoneOn(true);
		applyAudioMode();

		return true;
	}

	private static AudioEngine instance;
	int recordBufferSize = 0;
	int trackBufferSize = 0;
	private Context context;
	private AudioManager audioManager;
	private AudioRecord audioRecord;
	private int recordSampleRate = 0, trackSampleRate = 0;

	/**
	 * Initialize AudioRecord
	 * 
	 * @param micSource
	 * 
	 */
	public void initRecord(int micSource) {
		// Tries rates from lowest up and keeps the first one the device accepts, with twice the
		// reported minimum as buffer. For example, if 8000 Hz reports 640 bytes, the record uses
		// 8000 Hz and 1280 bytes.
		for (int testSampleRate : new int[] { 8000, 11025, 16000, 22050, 44100 }) {
			int minBufferSize = AudioRecord.getMinBufferSize(testSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			if (minBufferSize > 0) {
				recordSampleRate = testSampleRate;
				recordBufferSize = minBufferSize * 2;
				break;
			}
		}

		// With AEC the source is forced to VOICE_COMMUNICATION and micSource is ignored.
		audioRecord = new AudioRecord(
				aecSupported ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
						: micSource, recordSampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				recordBufferSize);
		// The canceler can only be attached once the record exists, since it binds to the record's
		// session id.
		if (enableEffect(EffectType.EchoCanceler)) {
			Globals.logInfo(this, "init aec audio effects " + echoCanceler.getEnabled());
		}
	}

	/**
	 * Initialize AudioTrack
	 * 
	 * @param streamType
	 * 
	 */
	public void initTrack(int streamType) {
		for (int testSampleRate : new int[] { 8000, 11025, 16000, 22050, 44100 }) {
			int minBufferSize = AudioTrack.getMinBufferSize(testSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			if (minBufferSize <= 0)
				continue;
			trackSampleRate = testSampleRate;
			minBufferSize = minBufferSize * 2;
			// Rounds the doubled minimum up to a multiple of 320 bytes. For example, a minimum of
			// 700 doubles to 1400, and ceil(4.375) = 5 gives 1600.
			trackBufferSize = 320
					* (int) Math
							.ceil((minBufferSize / 320.0));
			break;
		}
		// The record must exist first so that its session id can be handed to the track.
		if (aecSupported) {
			if (audioRecord == null) {
				initRecord(settings.micSource);
			}
			audioTrack = new AudioTrack(streamType, trackSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					trackBufferSize, AudioTrack.MODE_STREAM, audioRecord
							.getAudioSessionId());
		} else {
			audioTrack = new AudioTrack(streamType, trackSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					trackBufferSize, AudioTrack.MODE_STREAM);
		}

	}

	public boolean checkAecSupport() {
		aecSupported = isAecSupported();
		return aecSupported;
	}
	private AudioTrack audioTrack;

	/**
	 * Being synchronized, concurrent first calls create only one engine.
	 */
	public static synchronized AudioEngine getInstance() {
		if (instance == null)
			instance = new AudioEngine();
		return instance;
	}
}
