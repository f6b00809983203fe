/*
 * Plain data holder that AiLiaoService.user fills from the server's user object; user() leaves
 * recording false.
 */
package com.taldelor.model;

/** A member of a voice channel; talkState 0 passive, 1 talking, 2 whispering, 3 shouting. */
public class User {
	public int number;
	public String name;
	public int memberType;
	public int talkState;
	public boolean muted;
	public boolean deafened;
	public boolean mutedByAdmin;
	public boolean recording;
}
