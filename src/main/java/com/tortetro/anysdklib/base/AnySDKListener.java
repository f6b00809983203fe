/*
 * Single-method listener through which channel messages arrive as an AnySDKCallbackParam.
 */
package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/**
 * Receives the channel messages registered with AnySDK.registerListener.
 */
public interface AnySDKListener {
	void onCallback(AnySDKCallbackParam param);
}
