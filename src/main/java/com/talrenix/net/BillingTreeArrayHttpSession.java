/*
 * Sends accessId, accessType and the collected pairs, then signs them with an MD5 over the pairs
 * sorted by name followed by the seed; the password is neither sent nor hashed.
 */
package com.talrenix.net;

import com.cyrorel.net.http.HttpPair;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BillingTreeArrayHttpSession extends BillingHttpSession {
	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		addParam("accessId", security.accessId);
		addParam("accessType", security.accessType);
		for(HttpPair httpPair : getBillingPairList()) {
			addParam(httpPair.getName(), httpPair.getValue());
		}
		addParam("sign", buildSign(security, getBillingPairList()));
	}
	protected String buildSign(BillingSecurity security, List<HttpPair> list) {
		StringBuilder builder = new StringBuilder();

		// The TreeMap sorts by name, so call order does not matter: b=2 then a=1 with seed S
		// hashes a1b2S. A repeated name keeps only its last value in the hash, though every copy
		// is sent.
		Map<String, String> map = new TreeMap<String, String>();
		for(HttpPair httpPair : list) {
			map.put(httpPair.getName(), httpPair.getValue());
		}
		for(String key : map.keySet()) {
			builder.append(key);
			builder.append(map.get(key));
		}

		builder.append(security.seed);
		String str = builder.toString();

		return BillingEncode.MD5(str);
	}
}
