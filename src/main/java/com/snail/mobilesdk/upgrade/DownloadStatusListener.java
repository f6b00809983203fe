/*
 * Public callback that reports why a started APK download ended.
 */
package com.snail.mobilesdk.upgrade;

public interface DownloadStatusListener {

    /**
     * 下载停止时回调
     * @param reason 停止原因的提示文字
     */
    void onDownloadStop(String reason);
}
