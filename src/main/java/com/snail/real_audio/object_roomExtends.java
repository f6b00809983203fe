/*
 * Wraps one room extension string, read through getRoomEx.
 */
package com.snail.real_audio;

public class object_roomExtends {
	String roomEx;
	public String getRoomEx(){return roomEx;}
}
