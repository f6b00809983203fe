/*
 * Enum of event codes used by the real_audio callbacks. value() returns a constant's integer code,
 * and valueOf(int) maps a code back to its constant. Codes with no constant, such as 4, 7, 14 to
 * 20 or anything above 1020, fall back to event_unknown. valueOf(int) overloads the
 * compiler-provided valueOf(String), which still looks up constants by name.
 */
package com.snail.real_audio;

public enum eEventType {
    event_unknown(0),
    event_logined (1),
    event_loginfailed (2),
    event_login_failed_try (3),
    event_user_logined (5),
    event_user_leave (6),
    event_user_kickoff (8),
    event_disable_speaking (9),
    event_asyn_logined (10),//异步登录完成
    event_room_closed (11),
    event_user_extends_changed (12),
    event_user_phone_state_changed (13),
    evt_audiomsg_recordsucceed(21),
    evt_audiomsg_recordfailed (22),
    evt_audiomsg_record_uploading(23),
    evt_audiomsg_startplay (24),
    evt_audiomsg_playfailed (25),
    evt_audiomsg_playsucceed (26),
    evt_audiomsg_playdownloading (27),
    evt_msg_recv_message (28),
    evt_msg_recv_msglist (30),
    evt_msg_send_message (31),
    evt_msg_get_message (32),
    evt_msg_stt_result (33),
    event_room_mode_changed (49),
    event_user_speaking (50),
    event_room_created  (60),
    event_room_extends_changed(1020);

    /**
     * Integer code passed to the constructor; codes are not contiguous and the largest, 1020, is
     * far apart from the rest.
     */
    private int value = 0;
    private eEventType(int value) { //    必须是private的，否则编译错误
        this.value = value;
    }
    public int value() {
        return this.value;
    }
    /**
     * Every constant has a case, so valueOf(c.value()) returns c for each constant c; for example,
     * 7 returns event_unknown.
     */
    public static eEventType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
            case 0:
                return event_unknown;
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
            case 8:
                return event_user_kickoff;
            case 9:
                return event_disable_speaking;
            case 10:
                return event_asyn_logined;
            case 11:
                return event_room_closed;
            case 12:
                return event_user_extends_changed;
            case 13:
                return event_user_phone_state_changed;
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
            case 33:
                return evt_msg_stt_result;
            case 49:
                return event_room_mode_changed;
            case 50:
                return event_user_speaking;
            case 60:
                return event_room_created;
            case 1020:
                return event_room_extends_changed;
            default:
                return event_unknown;
        }
    }
}
