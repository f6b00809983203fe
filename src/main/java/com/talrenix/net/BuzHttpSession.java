/*
 * Signs login-side requests by sending the credentials and every collected value as parameters,
 * then adding an MD5 of them as sVerifyStr. The credential set is chosen on each call from
 * DataCache's sandbox flag, so getSecurity and buildParamPair agree only if the flag does not
 * change between them.
 */
package com.talrenix.net;

import com.talrenix.data.DataCache;
import com.cyrorel.net.http.HttpPair;

import java.util.List;

public abstract class BuzHttpSession extends LoginHttpSession {
	@Override
	public BillingSecurity getSecurity() {
		// The flag is read on every call, so changing DataCache.isSandbox switches the credentials
		// used by later calls.
		boolean isSandbox = DataCache.getInstance().isSandbox;
		if (isSandbox)
			return BillingSecurity.securitySandbox;
		else
			return BillingSecurity.security;
	}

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

	private String buildVerifyStr(BillingSecurity security, List<HttpPair> list) {
		StringBuilder builder = new StringBuilder();
		builder.append(security.accessId);
		builder.append(security.accessPasswd);
		builder.append(security.accessType);
		// Only values are hashed, not names, in the order they were added, so reordering
		// addBillingPair calls changes the signature.
		for (HttpPair httpPair : list) {
			builder.append(httpPair.getValue());
		}
		builder.append(JSON);
		builder.append(security.seed);
		String str = builder.toString();
		return BillingEncode.MD5(str);
	}
}
