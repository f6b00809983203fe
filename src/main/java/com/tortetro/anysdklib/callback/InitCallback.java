/*
 * Single callback raised when the channel side logs out or switches the account.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

public interface InitCallback {
	/** The account was logged out or switched from the channel side. */
	void onChannelAccountLogout(InitCallbackParam param);
}
