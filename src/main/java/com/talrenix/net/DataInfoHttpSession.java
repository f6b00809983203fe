/*
 * Sends the collected pairs as one JSON string in a dataInfo parameter, plus a second JSON string,
 * securityInfo, holding the credentials and an MD5 verify value computed over that exact dataInfo
 * text. buildParamPair must build dataInfo first because the hash depends on it.
 */
package com.talrenix.net;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

public abstract class DataInfoHttpSession extends LoginHttpSession {
	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();

		String dataInfo = buildDataInfo(getBillingPairList());
		addParam("dataInfo", dataInfo);

		String securityInfo = buildSecurityInfo(security, dataInfo);
		addParam("securityInfo", securityInfo);
	}

	protected String buildDataInfo(List<HttpPair> list) {
		List<String> tempList = new ArrayList<String>();
		for (HttpPair httpPair : list) {
			tempList.add(httpPair.getName());
			tempList.add(httpPair.getValue());
		}
		return buildJson(tempList);
	}

	protected String buildSecurityInfo(BillingSecurity security, String dataInfo) {
		// Example: id I, password P, type 1, dataInfo {"a":"1"} and seed S hash the text
		// IP1{"a":"1"}jsonS; the seed itself is never sent.
		String verifyStr = security.accessId + security.accessPasswd + security.accessType + dataInfo + JSON + security.seed;

		List<String> tempList = new ArrayList<String>();
		tempList.add("accessId");
		tempList.add(security.accessId);
		tempList.add("accessPasswd");
		tempList.add(security.accessPasswd);
		tempList.add("accessType");
		tempList.add(security.accessType);
		tempList.add("returnType");
		tempList.add(JSON);
		tempList.add("verifyStr");
		tempList.add(BillingEncode.MD5(verifyStr));

		return buildJson(tempList);
	}

	/**
	 * Takes alternating key and value entries, so the list size must be even; an empty or null
	 * list yields an empty string rather than {}.
	 */
	protected String buildJson(List<String> paramsList) {
		if (paramsList == null || paramsList.size() == 0)
			return "";

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (int i = 0, size = paramsList.size(); i < size; i += 2) {
			String key = paramsList.get(i);
			String value = paramsList.get(i + 1);
			// The comma goes before every pair except the first, so [a, 1, b, 2] gives
			// {"a":"1","b":"2"}.
			if (i != 0) {
				builder.append(",");
			}
			builder.append("\"");
			builder.append(key);
			builder.append("\":\"");
			builder.append(value);
			builder.append("\"");
		}
		builder.append("}");
		return builder.toString();
	}
}
