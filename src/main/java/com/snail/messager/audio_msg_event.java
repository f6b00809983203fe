/*
 * Callback contract through which audio_msg_native hands events to application code.
 */
package com.snail.messager;

public interface audio_msg_event
{
    void on_event( eEventType evt , int ec , Object evtobj) ;

};
