/*
 * Decodes the whole body in one step; bytes that are not valid UTF-8 become replacement characters
 * instead of failing.
 */
package com.cyrorel.net.http;

/**
 * The default handler: the body as UTF-8 text.
 */
public class HttpResponseHandlerString implements HttpResponseHandler {
	@Override
	public Object handleResponse(byte[] data) throws Exception {
		return new String(data, "UTF-8");
	}
}
