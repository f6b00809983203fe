/*
 * Plain record for one message, with public fields that object_msg_sheet.AddMsg fills directly and
 * getters that only read them.
 */
package com.snail.messager;

public class object_msg {

    public int msgtype;
    public int  msgid;
    public String from_userid;
    public String msgExtend;
    public long msgtime;
    public String content;

    public int getMsgType() {return msgtype;}
    public int getMsgId(){ return msgid; }
    public String getFromUserId(){return from_userid;}
    public String getMsgExtends() {
        return msgExtend;
    }
    public long getMsgTime(){return msgtime;}
    public String getMsgContent(){return content;}

}
