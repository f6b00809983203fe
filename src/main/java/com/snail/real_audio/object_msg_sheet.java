/*
 * Ordered list of object_msg built by AddMsg and read by index. The Vector backing it makes each
 * single call synchronized.
 */
package com.snail.real_audio;

import java.util.Vector;

public class object_msg_sheet {
    protected Vector<object_msg> msgvec = new Vector<object_msg>();

    public void Clear(){
        msgvec.clear();
    }

    public void AddMsg(int msgtype,int msgid,String fromuserid,String msgextends,long msgtime,String content){
        object_msg msg = new object_msg();
        msg.msgtype = msgtype;
        msg.msgid = msgid;
        msg.from_userid = fromuserid;
        msg.msgExtend = msgextends;
        msg.msgtime = msgtime;
        msg.content = content;
        msgvec.add(msg);
    }

    public int GetSize(){
        return msgvec.size();
    }

    public object_msg GetMsgItem(int index){
        int nSize = msgvec.size();
        // An out-of-range index returns null rather than throwing: with 3 messages, index 3 or -1
        // gives null.
        if(!(nSize > 0 && index >=0 && index < nSize) )
            return null;
        return msgvec.get(index);
    }
}
