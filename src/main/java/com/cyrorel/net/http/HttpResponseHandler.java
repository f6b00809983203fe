/*
 * A single-method hook so each session can plug in its own body decoding; it may throw any
 * exception.
 */
package com.cyrorel.net.http;

/**
 * Turns the bytes of a response body into the session's response data.
 */
public interface HttpResponseHandler {
	Object handleResponse(byte[] data) throws Exception;
}
