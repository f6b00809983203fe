/*
 * Wraps one JSONObject that all getters read and setUsed changes in place, so toJson returns the
 * token with any used flag added. The getters read with opt defaults, so missing fields never
 * throw.
 */
package com.taldelor.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room's token from the web side: the voice server's endpoint and channel for the room, the time
 * it expires (epoch milliseconds) and whether a join has used it. Reads and writes its JSON form;
 * text that is not JSON gives an empty token.
 */
public class RoomToken {
	private final JSONObject json;

	public RoomToken(String tokenJson) {
		JSONObject o;
		try {
			o = new JSONObject(tokenJson);
		} catch (JSONException e) {
			// Text that does not parse gives an empty object, whose getters return their defaults.
			o = new JSONObject();
		}
		json = o;
	}

	public int getRoomId() {
		return json.optInt("roomId");
	}

	public int getChannelId() {
		return json.optInt("channelId");
	}

	public String getIp() {
		return json.optString("ip");
	}

	public int getPort() {
		return json.optInt("port");
	}

	public int getUdpPort() {
		return json.optInt("udpPort");
	}

	public boolean isExpired() {
		// A token without expire reads 0 and counts as expired at once; expiry is measured against
		// the device clock.
		return System.currentTimeMillis() >= json.optLong("expire");
	}

	public void setUsed(boolean used) {
		try {
			json.put("used", used);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toJson() {
		return json.toString();
	}
}
