/*
 * Read-only view of one user's role, id, extension string and disabled and blocked flags. Its
 * package-private fields are set outside the class, and instances are passed to IO_GetUser and
 * IO_GetUserByID.
 */
package com.snail.messager;

public class object_user
{
    int role ;
    String userid ;
    String userEx;
    boolean bDisable;
    boolean bBlocked;

    public int getUserRole() {
        return role;
    }
    public String getUserID() {
        return userid;
    }
    public String getUserEx(){ return userEx; }
    public boolean getDisableSpeaking(){ return bDisable;};
    public boolean getBlocked(){ return bBlocked; };
};
