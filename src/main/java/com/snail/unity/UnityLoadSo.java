package com.snail.unity;

// only for unity jni layer load library
public class UnityLoadSo {
	
	static {
		// Loads the same native library as real_audio_native for the Unity layer.
		System.loadLibrary("snail_real_audio_client");
	}

	UnityLoadSo(){}
}
