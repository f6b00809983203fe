package com.snail.real_audio;

/*
 *	回调函数，返回给定用户每秒收到的数据包数目，与其它用户的交互
 *		channelid - SDK初始化时 返回的句柄
 *		delaytime - 1000--1秒
 *		userid  -  0表示自己发送给服务端的
 *				   否则为其它用户，获取的时间都是最近一秒中服务端做统计的
 *		注意：如果服务端发生故障，在1秒后这里仍然会收到一个为0的包，单位毫秒
 */
public interface real_audio_data_delay_watch {
	/**
	 * One method serves all users, so implementations tell them apart by userid.
	 */
	void on_audio_data_delay(int channelid, int delaytime, int userid);
}
