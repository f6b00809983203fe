/*
 * Read-only record: the fields are package-private with no setters, so only code in this package
 * fills them, and each getter returns one field as is.
 */
package com.example.feicui_jni;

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
