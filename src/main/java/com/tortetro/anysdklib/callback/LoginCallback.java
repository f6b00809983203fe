/*
 * Reports a login's outcome as success, failure or cancellation, where the last two share one
 * parameter type.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
	void onLoginSuccess(LoginSuccessParam param);

	void onLoginFail(FailedOrCancelParam param);

	void onLoginCancel(FailedOrCancelParam param);
}
