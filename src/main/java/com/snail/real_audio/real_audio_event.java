/*
 * Callback receiving one event: its eEventType, an integer status id and an untyped payload
 * object.
 */
package com.snail.real_audio;

public interface real_audio_event {
    void on_event(eEventType nStatus,
                  int nStatusID,
                  Object obj
    );
}
