/*
 * Enum of message type codes with integer mapping both ways; valueOf(int) sends any unlisted code,
 * such as 3 or 11, to msg_unknown.
 */
package com.snail.real_audio;

public enum eMsgType {
    msg_unknown (0),
    msg_text (1),
    msg_audio (2),
    msg_cmd (10);

    private int value = 0;
    private eMsgType(int value) { //    必须是private的，否则编译错误
        this.value = value;
    }
    public int value() {
        return this.value;
    }
    public static eMsgType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
            case 0:
                return msg_unknown;
            case 1:
                return msg_text;
            case 2:
                return msg_audio;
            case 10:
                return msg_cmd;
            default:
                return msg_unknown;
        }
    }
}
