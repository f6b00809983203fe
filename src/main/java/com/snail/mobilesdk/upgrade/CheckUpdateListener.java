/*
 * Public callback that receives one message when a check or update ends.
 */
package com.snail.mobilesdk.upgrade;

public interface CheckUpdateListener {
	
	/**
	 * 检查或更新结束时回调
	 * @param msg 结束原因的提示文字
	 */
	void onCheckFinished(String msg);
}
