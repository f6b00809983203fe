/*
 * Plain holder of a join target, with public fields and no checks.
 */
package com.taldelor.service;

/**
 * Where and what to join: the room, and the voice server's endpoint with the channel and its
 * password. With only a room id, joinChannel gets the endpoint from a room token.
 */
public class ChannelConfig {
	public int roomId;
	public int channelId;
	public String password;
	public String ip;
	public int port;
	public int udpPort;

	/**
	 * Only the room is given; channelId and both ports stay 0, and password and ip stay null.
	 */
	public ChannelConfig(int roomId) {
		this.roomId = roomId;
	}

	public ChannelConfig(int roomId, int channelId, String password, String ip, int port, int udpPort) {
		this.roomId = roomId;
		this.channelId = channelId;
		this.password = password;
		this.ip = ip;
		this.port = port;
		this.udpPort = udpPort;
	}
}
