/*
 * Holder passed to IO_GetRoomExtends, whose package-private string is read through getRoomEx.
 */
package com.snail.messager;

public class object_roomExtends {
    String roomEx;

    public String getRoomEx() {
        return roomEx;
    }
}
