/*
 * Robolectric test of the speak list across two feicui_Audio_Client instances in room 88. One
 * client adds, marks and removes a member, and the other must see the matching events, count,
 * order and speaking user. Events are delivered only when the main looper is idled.
 */
package com.example.feicui_jni;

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
public class FeicuiAudioClientTest {
    @Test
    public void speakList() {
        List<String> events = new ArrayList<>();
        feicui_Audio_Client[] c = new feicui_Audio_Client[2];
        String[] users = {"dave", "erin"};
        for (int i = 0; i < 2; i++) {
            c[i] = new feicui_Audio_Client();
            // n copies i because the lambda can only capture an effectively final value; it tags
            // each event with its client.
            int n = i;
            c[i].SetEventCallback((evt, ec, data) -> events.add(n + ":" + evt + ":" + data));
            c[i].IO_Init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir() + "/fc" + i);
            assertTrue(c[i].IO_Login(users[i], "data-" + i));
            c[i].IO_Start(88, "pw", null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains("0:event_user_logined:erin"));
        assertEquals(2, c[0].IO_UserCount());

        assertTrue(c[0].IO_AddToSpeakList("erin"));
        // Adding the same user a second time is refused.
        assertFalse(c[0].IO_AddToSpeakList("erin"));
        assertTrue(c[1].IO_AddToSpeakList("dave"));
        assertTrue(c[0].IO_SetUserSpeaking("erin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("1:event_miclist_user_join:erin"));
        assertTrue(events.contains("1:event_miclist_speaking_user_changed:erin"));
        assertEquals(2, c[1].IO_GetSpeakListCount());
        object_user u = new object_user();
        // Index 1 is dave: erin was added first through client 0, so the list both clients see is
        // in the order of adding.
        assertTrue(c[1].IO_GetSpeakListUser(1, u));
        assertEquals("dave", u.getUserID());
        assertTrue(c[1].IO_GetUserSpeaking(u));
        assertEquals("erin", u.getUserID());
        // The user extra is erin's login data, "data-1".
        assertEquals("data-1", u.getUserEx());

        assertTrue(c[0].IO_RemoveFromSpeakList("erin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("1:event_miclist_user_leave:erin"));
        assertEquals(1, c[1].IO_GetSpeakListCount());
    }
}
