/*
 * Plain data holder that AiLiaoService.handle fills from a server message.
 */
package com.taldelor.model;

/** A voice channel. */
public class Channel {
	public int id;
	public String name;
}
