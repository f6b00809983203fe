/*
 * Starts two real_audio_native clients in rooms assist-ann and assist-ben, each logged in, then
 * asks audio_assist_native for the users of both rooms by key.
 */
package com.snail.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.snail.real_audio.real_audio_native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioAssistNativeTest {
    @Test
    public void answersTheUsersOfTheRooms() {
        for (String user : new String[]{"ann", "ben"}) {
            real_audio_native c = new real_audio_native();
            c.IO_Init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir() + "/" + user, true);
            c.IO_Start(1, "assist-" + user, "t");
            c.IO_Login(user, "pw", false);
        }
        // One idle delivers the logins posted by both clients.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>();
        audio_assist_native a = new audio_assist_native();
        a.SetAudioUseridListCallback((context, list, len) -> got.add(context + ":" + list + ":" + len));
        assertTrue(a.IO_GetUseridListByRoomKey(7, "assist-ann,assist-ben"));
        // The context 7 comes back unchanged, and the last value is the length of "ann,ben", which
        // is also 7.
        assertEquals(List.of("7:ann,ben:7"), got);
    }
}
