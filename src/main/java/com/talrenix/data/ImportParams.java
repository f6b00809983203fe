/*
 * Carries the caller's billing callback, an extra bundle, and order and product fields; adId
 * defaults to an empty string and the rest to null.
 */
package com.talrenix.data;

import android.os.Bundle;

import com.talrenix.BillingCallback;

public class ImportParams {
	public BillingCallback billingCallback;
	public Bundle extra;

	public String order;
	public String productId;
	public String productName;
	public String productPrice;
	public String productCurrency;
	public String productPoint;
	public String adId = "";
}
