/*
 * Base for the login-side session hierarchy. Pairs gathered with addBillingPair stay in a list
 * until a subclass's buildParamPair turns them into parameters, and the subclass supplies
 * credentials through getSecurity.
 */
package com.talrenix.net;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

public abstract class LoginHttpSession extends HttpSession {
	public static final String JSON = "json";

	private List<HttpPair> billingPairList;

	{
		billingPairList = new ArrayList<HttpPair>();
	}

	public abstract BillingSecurity getSecurity();

	public void addBillingPair(String name, String value) {
		if (name == null || value == null)
			return;

		HttpPair httpPair = new HttpPair(name, value);
		addBillingPair(httpPair);
	}

	public void addBillingPair(HttpPair httpPair) {
		billingPairList.add(httpPair);
	}

	/**
	 * Returns the field itself, so callers see and can change later additions.
	 */
	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	public void buildParamPair() {
	}
}
