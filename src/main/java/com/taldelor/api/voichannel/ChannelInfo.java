package com.taldelor.api.voichannel;

/** A channel's details, as onGetChannelDetail hands them to the listener. */
public class ChannelInfo {
}
