/*
 * Pairs a session with an optional error kind and extra values; success means only that no
 * HttpError was set, so a result made with just the constructor counts as a success.
 */
package com.cyrorel.net.http;

/**
 * The outcome of one request: its session, and an error kind unless it succeeded.
 */
public class HttpResult {
	public enum HttpError {
		CANCEL, CONNECT_FAILED, CONNECT_TIME_OUT, RESPONSE_ERROR, ERROR, OUT_OF_MEMORY
	}

	private final HttpSession httpSession;
	private HttpError httpError;
	private Object[] extra;

	public HttpResult(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	/**
	 * Setters return this so a failure builds in one chain, e.g. new
	 * HttpResult(session).setHttpError(HttpError.CANCEL).
	 */
	public HttpResult setHttpError(HttpError httpError) {
		this.httpError = httpError;
		return this;
	}

	/**
	 * The varargs array is stored as passed; getExtra returns null until this is called.
	 */
	public HttpResult setExtra(Object... extra) {
		this.extra = extra;
		return this;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public HttpError getHttpError() {
		return httpError;
	}

	public Object[] getExtra() {
		return extra;
	}

	public boolean isSuccess() {
		return httpError == null;
	}
}
