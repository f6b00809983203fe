/*
 * Base for billing sessions that gather name/value pairs apart from the HTTP parameters. A
 * subclass turns the pairs into parameters in buildParamPair, which does nothing here, and
 * supplies credentials through getSecurity.
 */
package com.talrenix.net;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingHttpSession extends HttpSession {
	public static final String JSON = "json";

	private List<HttpPair> billingPairList;

	{
		billingPairList = new ArrayList<HttpPair>();
	}

	public abstract BillingSecurity getSecurity();

	public void addBillingPair(String name, String value) {
		// Pairs with a null name or value are dropped without notice.
		if (name == null || value == null)
			return;

		HttpPair httpPair = new HttpPair(name, value);
		addBillingPair(httpPair);
	}

	public void addBillingPair(HttpPair httpPair) {
		billingPairList.add(httpPair);
	}

	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	public void buildParamPair() {
	}
}
