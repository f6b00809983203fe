/*
 * Ordered list of object_msg entries that AddMsg builds one at a time and callers read back by
 * index. audio_msg_native delivers a filled instance as evt_msg_recv_msglist.
 */
package com.snail.messager;

import android.util.Log;

import java.util.Vector;

public class object_msg_sheet
{
    /**
     * Vector synchronises each call, but a GetSize followed by GetMsgItem is not atomic.
     */
    protected Vector<object_msg> msgvec = new Vector<object_msg>();

    public void Clear()
    {
        msgvec.clear();
    }

    public void AddMsg(int msgtype,int   msgid, String    fromuserid,String   msgextends,long    msgtime,String    content){
        Log.d("msgjni","Call Java AddMsg()");
        object_msg msg = new object_msg();
        msg.msgtype = msgtype;
        msg.msgid = msgid;
        msg.from_userid = fromuserid;
        msg.msgExtend = msgextends;
        msg.msgtime = msgtime;
        msg.content = content;

        msgvec.add(msg);
    }

    public int GetSize() {return msgvec.size();}
    public object_msg GetMsgItem(int i){
        int nSize = msgvec.size();
        // A negative or too-large index, or any index on an empty list, returns null instead of
        // throwing.
        if (nSize > 0 && i >= 0 && i < nSize){
            return msgvec.get(i);
        }
        return null;
    }

};
