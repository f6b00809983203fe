/*
 * Holds a channel id, user id and delay time in package-private fields, with no methods.
 */
package com.snail.real_audio;

public class object_audio_data_delay {
	int channelid;
	int userid;
	int delaytime;
}
