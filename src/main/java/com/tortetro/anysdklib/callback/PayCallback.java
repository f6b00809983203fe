/*
 * Reports a payment's outcome as success, failure or cancellation, where the last two share
 * FailedOrCancelParam.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
	void onPaySuccess(PaySuccessParam param);

	void onPayFailed(FailedOrCancelParam param);

	void onPayCancel(FailedOrCancelParam param);
}
