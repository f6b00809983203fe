/*
 * Runs real_audio_native clients inside Robolectric and checks the events they report. client
 * builds one client per user, with a callback that records each event as user:event:payload into
 * events and the raw payload object at the same index in objects. A test can therefore find an
 * event's object through events.indexOf. Checks always follow idle, which runs the main looper's
 * pending tasks. Clients that join the same room see each other's logins, messages and recordings.
 */
package com.snail.real_audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealAudioNativeTest {
    /**
     * events and objects grow together, so the same index in both refers to one callback; the
     * payload part of an event string is empty unless the object is a String.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Object> objects = new ArrayList<>();

    private real_audio_native client(String room, String user) {
        real_audio_native c = new real_audio_native();
        c.SetEventCallback((evt, code, obj) -> {
            events.add(user + ":" + evt + ":" + (obj instanceof String ? obj : ""));
            objects.add(obj);
        });
        // Each user gets its own directory under the files dir, so a recording exists only for its
        // maker until another client downloads it.
        c.IO_Init(RuntimeEnvironment.getApplication(), new File(RuntimeEnvironment.getApplication().getFilesDir(), user).getPath(), true);
        c.IO_Start(1, room, "token-" + user);
        assertTrue(c.IO_Login(user, "pw", false));
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginUsersAndTextMessages() {
        real_audio_native a = client("room-text", "alice");
        assertTrue(events.contains("alice:event_logined:alice"));
        assertTrue(events.contains("alice:event_user_logined:alice"));
        real_audio_native b = client("room-text", "bob");
        assertTrue(events.contains("alice:event_user_logined:bob"));
        // Both users are counted, the user's own login included.
        assertEquals(2, a.IO_UserCount());
        object_user u = new object_user();
        // Index 1 in the user list and inner id 2 both resolve to bob, the second user to log in.
        assertTrue(a.IO_GetUser(1, u));
        assertEquals("bob", u.getUserID());
        assertEquals("bob", a.IO_GetUserIdByInnerId(2));

        // An empty target user sends the text to the room; the 5 passed here is the same value
        // IO_GetMessages uses to read it back.
        assertTrue(a.IO_SendMessage(eMsgType.msg_text.value(), "", 5, "hello", "ext"));
        idle();
        assertTrue(events.contains("alice:evt_msg_send_message:"));
        assertTrue(events.contains("bob:evt_msg_recv_message:"));
        // The object stored with bob's receive event is the message itself, which carries its
        // sender.
        object_msg got = (object_msg) objects.get(events.indexOf("bob:evt_msg_recv_message:"));
        assertEquals("hello", got.getMsgContent());
        assertEquals("alice", got.getFromUserId());

        assertTrue(b.IO_GetMessages(5, 10, ""));
        idle();
        object_msg_sheet sheet = (object_msg_sheet) objects.get(events.indexOf("bob:evt_msg_recv_msglist:"));
        assertEquals(1, sheet.GetSize());
        assertEquals("hello", sheet.GetMsgItem(0).getMsgContent());
    }

    @Test
    public void voiceMessageRecordSendPlay() throws Exception {
        real_audio_native a = client("room-voice", "carol");
        real_audio_native b = client("room-voice", "dave");
        assertTrue(a.IO_AudioMsgStartRecord(true));
        assertTrue(a.IO_IsRecordingAudioMsg());
        assertTrue(a.IO_AudioMsgStopRecord(true));
        idle();
        // The recording's id is the String object of carol's recordsucceed event.
        String id = (String) objects.get(events.indexOf(events.stream()
                .filter(e -> e.startsWith("carol:evt_audiomsg_recordsucceed:")).findFirst().get()));
        assertTrue(a.IO_LocalFileExist(id));
        assertFalse(b.IO_LocalFileExist(id));
        assertTrue(a.IO_SendMessage(eMsgType.msg_audio.value(), "dave", 5, id, ""));
        idle();
        // Clearing events makes the assertion below cover only the play events and their full
        // order.
        events.clear();
        assertTrue(b.IO_AudioMsgStartPlay(id));
        // dave has no local copy, so playing downloads it first; the loop waits up to 2 s and runs
        // the looper each time.
        for (int i = 0; i < 100 && !events.contains("dave:evt_audiomsg_playsucceed:" + id); i++) {
            Thread.sleep(20);
            idle();
        }
        // The order must be exactly downloading, then start, then success, with no other event
        // between.
        assertEquals(List.of("dave:evt_audiomsg_playdownloading:" + id, "dave:evt_audiomsg_startplay:" + id,
                "dave:evt_audiomsg_playsucceed:" + id), events);
        assertTrue(b.IO_LocalFileExist(id));
        // An id that was never recorded is refused at once.
        assertFalse(b.IO_AudioMsgStartPlay("no-such-recording"));
    }

    @Test
    public void roomExtendsAreReadBack() {
        real_audio_native a = client("room-ext", "erin");
        // The extends string is stored as given and read back unchanged.
        assertTrue(a.IO_SetRoomExtends("{\"map\":3}"));
        idle();
        assertTrue(events.contains("erin:event_room_extends_changed:erin"));
        object_roomExtends ex = new object_roomExtends();
        assertTrue(a.IO_GetRoomExtends(ex));
        assertEquals("{\"map\":3}", ex.getRoomEx());
    }

    @Test
    public void delayWatchGetsDelayAndUserInTheirPlaces() {
        // This client is never initialized or logged in, yet the delay handler still reaches the
        // callback.
        real_audio_native a = new real_audio_native();
        List<String> got = new ArrayList<>();
        a.SetAudioDataDelayCallback((channel, delay, user) -> got.add(channel + "/" + delay + "/" + user));
        // The call passes (7, 3, 250), and the callback receives channel 7, delay 250 and user 3,
        // so the handler reorders the values.
        a.OnAudioDataDelayHandler(7, 3, 250);
        idle();
        assertEquals(List.of("7/250/3"), got);
        a.SetAudioDataDelayCallback(null);
    }
}
