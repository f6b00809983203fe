/*
 * Wraps one speech text string, read through getSpeechText.
 */
package com.snail.real_audio;

public class object_text {
	String speechtext;
	public String getSpeechText(){return speechtext;}
}
