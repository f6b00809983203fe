/*
 * Callback that receives a module's watch reports as two strings and an integer.
 */
package com.snail.real_audio;

/**
 * 辅助观察业务模块回调，用于辅助观察某个业务模块的状态
 */
public interface real_audio_watch_event {
	
	void on_watch_event(String fun, String data, int ms);
}
