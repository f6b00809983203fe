/*
 * Reports the outcome of creating an order: a success parameter, or a failure parameter.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
	void onCreateOrder(CreateOrderCallbackParam param);

	void onCreateOrderFailed(FailedOrCancelParam param);
}
