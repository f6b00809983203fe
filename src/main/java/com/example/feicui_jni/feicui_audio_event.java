/*
 * Single-method callback taking an eEventType, an int named errorcode and a String payload.
 */
package com.example.feicui_jni;

public interface feicui_audio_event {
	void on_event(eEventType evt, int errorcode, String data);
}
