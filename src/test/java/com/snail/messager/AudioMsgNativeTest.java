/*
 * Two audio_msg_native clients on the same server and group check login events, message delivery
 * and room extends. Events and their objects go into two lists appended together, so an event's
 * index also finds its object.
 */
package com.snail.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioMsgNativeTest {
    @Test
    public void loginMessagesAndRoomExtends() {
        List<String> events = new ArrayList<>();
        List<Object> objects = new ArrayList<>();
        audio_msg_native[] c = new audio_msg_native[2];
        for (int i = 0; i < 2; i++) {
            c[i] = new audio_msg_native();
            int n = i;
            c[i].SetEventCallback((evt, ec, obj) -> {
                events.add(n + ":" + evt + ":" + (obj instanceof String ? obj : ""));
                objects.add(obj);
            });
            c[i].IO_Init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir() + "/msg" + i);
            c[i].IO_Start(0, "chat.test", "group1");
        }
        assertTrue(c[0].IO_Login("carol", "pw"));
        // The second client logs in by a numeric id, which shows up as the string "4242" in
        // events.
        assertTrue(c[1].IO_Login(4242));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("0:event_logined:carol"));
        assertTrue(events.contains("0:event_user_logined:4242"));
        assertEquals(2, c[0].IO_UserCount());
        object_user u = new object_user();
        // Index 0 is carol, the first to log in.
        assertTrue(c[1].IO_GetUser(0, u));
        assertEquals("carol", u.getUserID());

        assertTrue(c[0].IO_SendMessage(0, "", 1, "ext", "hi all"));
        assertTrue(c[1].IO_GetMessages(1, 10, "carol"));
        shadowOf(Looper.getMainLooper()).idle();
        // indexOf finds client 1's first receive event, and the same index in objects holds its
        // object_msg.
        object_msg got = (object_msg) objects.get(events.indexOf("1:evt_msg_recv_message:"));
        assertEquals("hi all", got.getMsgContent());
        // the sender hears its own message as sent, not as received
        assertTrue(events.contains("0:evt_msg_send_message:"));
        assertFalse(events.contains("0:evt_msg_recv_message:"));
        object_msg_sheet sheet = (object_msg_sheet) objects.get(events.indexOf("1:evt_msg_recv_msglist:"));
        // The list answer arrives as an object_msg_sheet whose first item is carol's message.
        assertEquals("carol", sheet.GetMsgItem(0).getFromUserId());

        // the room-extends event (1020) reaches the game under its own name
        assertTrue(c[0].IO_SetRoomExtends("map=2"));
        shadowOf(Looper.getMainLooper()).idle();
        // Client 1 learns of the change with the setting user's id as the value.
        assertTrue(events.contains("1:event_room_extends_changed:carol"));
        object_roomExtends ex = new object_roomExtends();
        assertTrue(c[1].IO_GetRoomExtends(ex));
        assertEquals("map=2", ex.getRoomEx());
    }
}
