/*
 * Adds the access credentials and every collected pair as request parameters, then signs them with
 * an MD5 over the joined credential and value strings, sent as sVerifyStr. Subclasses supply
 * getSecurity.
 */
package com.talrenix.net;

import com.cyrorel.net.http.HttpPair;

import java.util.List;

public abstract class BillingArrayHttpSession extends BillingHttpSession {
	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		addParam("accessId", security.accessId);
		addParam("accessPasswd", security.accessPasswd);
		addParam("accessType", security.accessType);
		for(HttpPair httpPair : getBillingPairList()) {
			addParam(httpPair.getName(), httpPair.getValue());
		}
		addParam("returnType", JSON);
		addParam("sVerifyStr", buildVerifyStr(security, getBillingPairList()));
	}
	protected String buildVerifyStr(BillingSecurity security, List<HttpPair> list) {
		StringBuilder builder = new StringBuilder();
		builder.append(security.accessId);
		builder.append(security.accessPasswd);
		builder.append(security.accessType);
		for(HttpPair httpPair : list) {
			builder.append(httpPair.getValue());
		}
		// Example: id I, password P, type 1, values x and y, and seed S give the hashed text
		// IP1xyjsonS; names are left out, so the order of the values matters.
		builder.append(JSON);
		builder.append(security.seed);
		String str = builder.toString();
		return BillingEncode.MD5(str);
	}
}
