/*
 * Integer event codes used by audio_msg_native to tag the events it delivers, with each constant
 * holding its code through value(). valueOf(int) maps a code back to its constant with an explicit
 * switch, so the two round-trip for every constant listed. Codes with no constant, such as 4, 9,
 * 13 to 20 and 29, fall into the switch's default.
 */
package com.snail.messager;

public enum eEventType {

    event_unknown(0),
    event_logined(1),
    event_loginfailed(2),
    event_login_failed_try(3),

    event_user_logined(5),
    event_user_leave(6),
    event_set_user_role(7),
    event_user_kickoff(8),

    event_asyn_logined(10),

    event_room_closed(11),
    event_user_extends_changed(12),

    evt_audiomsg_recordsucceed(21),
    evt_audiomsg_recordfailed(22),
    evt_audiomsg_record_uploading(23),

    evt_audiomsg_startplay(24),
    evt_audiomsg_playfailed(25),
    evt_audiomsg_playsucceed(26),
    evt_audiomsg_playdownloading(27),

    evt_msg_recv_message(28),
    evt_msg_recv_msglist(30),
    evt_msg_send_message(31),
    evt_msg_get_message(32),

    event_room_extends_changed(1020);


    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int value = 0;
    public int value(){
        return value;
    }

    /**
     * Overloads the enum's built-in valueOf(String) with an int lookup. Unmatched codes such as 4
     * or 29 return event_unknown instead of throwing, so the result is never null; code 0 reaches
     * the same constant through the default case.
     */
    public static eEventType valueOf(int value){
        switch(value){
            case 1:
                return event_logined;
            case 2:
                return event_loginfailed;
            case 3:
                return event_login_failed_try;
            case 5:
                return event_user_logined;
            case 6:
                return event_user_leave;
            case 7:
                return event_set_user_role;
            case 8:
                return event_user_kickoff;

            case 10:
                return event_asyn_logined;

            case 11:
                return event_room_closed;
            case 12:
                return event_user_extends_changed;

            case 21:
                return evt_audiomsg_recordsucceed;
            case 22:
                return evt_audiomsg_recordfailed;
            case 23:
                return evt_audiomsg_record_uploading;

            case 24:
                return evt_audiomsg_startplay;
            case 25:
                return evt_audiomsg_playfailed;
            case 26:
                return evt_audiomsg_playsucceed;
            case 27:
                return evt_audiomsg_playdownloading;
            case 28:
                return evt_msg_recv_message;
            case 30:
                return evt_msg_recv_msglist;
            case 31:
                return evt_msg_send_message;
            case 32:
                return evt_msg_get_message;
            case 1020:
                return event_room_extends_changed;

            default:
                return event_unknown;
        }
    }

    eEventType(int value){
        this.value = value;
    }

};
