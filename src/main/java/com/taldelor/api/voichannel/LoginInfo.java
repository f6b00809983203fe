/*
 * Holds a fixed set of login values that the constructor sets once and the getters read.
 */
package com.taldelor.api.voichannel;

/** The caller's identity on the voice server: user id, password and nickname. */
public class LoginInfo {
	private final String userId;
	private final String password;
	private final String nickname;

	/**
	 * Stores the three values as given, null included, with no checks.
	 */
	public LoginInfo(String userId, String password, String nickname) {
		this.userId = userId;
		this.password = password;
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}
}
