/*
 * Holds sample rate and channel count for playout and recording.
 */
package com.snail.audio;

public class obj_audio_info
{
    int playout_samprate;
    int playout_channel;
    int recrord_samprate;
    int record_channel;
}
