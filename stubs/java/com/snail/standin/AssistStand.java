// Stand-in for the maker's native library snail_real_audio_client: the native methods of
// com.snail.assist.audio_assist_native, handed on by stubs/native/snail_real_audio_client.c. It
// answers the user ids in the stand-in's rooms (VoiceClient) named by the comma-separated keys.
package com.snail.standin;

import java.util.ArrayList;
import java.util.List;

public final class AssistStand {
    private AssistStand() {}

    static void IO_Init(Object self) {}
    static void IO_Release(Object self) {}

    static boolean IO_GetUseridListByRoomKey(Object self, int context, String roomkeylist) {
        List<String> ids = new ArrayList<>();
        synchronized (VoiceClient.LOCK) {
            for (String key : roomkeylist.split(",")) {
                VoiceClient.Room r = VoiceClient.rooms.get(key.trim());
                if (r != null) for (VoiceClient c : r.members) ids.add(c.user);
            }
        }
        String list = String.join(",", ids);
        VoiceClient.call(self, "OnAudioUseridListHandler", context, list, list.length());
        return true;
    }
}
