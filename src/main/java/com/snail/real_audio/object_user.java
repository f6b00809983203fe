/*
 * Describes one room user: role, id, extension text, and speaking-disabled and blocked flags,
 * exposed through getters.
 */
package com.snail.real_audio;

/*
 *  用户对象
 */
public class object_user {
	int role;
	String userid;
	String userEx;
	boolean bDisable;
	boolean bBlocked;

    public int getUserRole(){return role;}
    public String getUserID(){return userid;}
    public String getUserEx(){return userEx;}
    public boolean getDisableSpeaking(){return bDisable;}
    public boolean getBlocked(){return bBlocked;}
}
