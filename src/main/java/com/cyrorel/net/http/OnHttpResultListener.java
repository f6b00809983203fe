/*
 * Callback that receives a finished request's HttpResult, successful or failed alike.
 */
package com.cyrorel.net.http;

public interface OnHttpResultListener {
	void onHttpResult(HttpResult httpResult);
}
