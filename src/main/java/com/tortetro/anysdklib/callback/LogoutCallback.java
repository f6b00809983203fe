/*
 * Reports a logout's outcome as success or failure, each with its own parameter type.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;

public interface LogoutCallback {
	void onLogoutSuccess(LogoutSuccessParam param);

	void onLogoutFailed(FailedOrCancelParam param);
}
