/*
 * Data holder for one chat or voice message, filled field by field by object_msg_sheet.AddMsg and
 * read through the getters.
 */
package com.snail.real_audio;

public class object_msg {
    public int msgtype;//消息类型；msg_text = 1;msg_audio = 2;msg_cmd = 10
    public int msgid;
    public String from_userid;
    /**
     * Free-form extension text, passed through as given.
     */
    public String msgExtend;
    public long msgtime;
    public String content;//content为语音消息名或文本

    public int getMsgType(){return msgtype;}
    public int getMsgId(){return msgid;}
    public String getFromUserId(){return from_userid;}
    public String getMsgExtends(){return msgExtend;}
    public long getMsgTime(){return msgtime;}
    public String getMsgContent(){return content;}
}
