/*
 * Listener receiving a code, a user ID list string and a length.
 */
package com.snail.assist;

public interface audio_userid_list {


    /**
     * @api {public} on_userid_list(int context, String userid_list, int len) 语音工具函数
     *
     * @apiParam {String userid_list} 语音服务
     */
    void on_userid_list(int context, String userid_list, int len);
}
