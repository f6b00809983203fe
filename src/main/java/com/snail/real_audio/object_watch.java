package com.snail.real_audio;

/**
 * No accessors, so these fields are readable only inside com.snail.real_audio.
 */
public class object_watch {
	int channelid;//窗口句柄
	String addr;//观看端ip
	String content;//观看端客户端信息
}
