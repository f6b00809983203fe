/*
 * Holds the request side (address, key/value or JSON parameters, headers, method, content type)
 * and, once the request has run, the response side (code, headers, error stream, decoded data).
 * Subclasses prepare the request; whoever performs it reads the request getters and fills the
 * response through the setters, with responseHandler turning the body into responseData.
 */
package com.cyrorel.net.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * One request and, once HttpConnect has run it, its response. Subclasses set the address and add
 * the parameters.
 */
public abstract class HttpSession {
	public enum ContentType {
		KEY_VALUE, JSON
	}

	public enum HttpMethod {
		GET, POST, DELETE
	}

	private String address;
	/**
	 * Returned directly rather than copied, so code holding getRequestParams() or
	 * getRequestHeaders() can add to or change the live list.
	 */
	private final List<HttpPair> requestParams = new ArrayList<HttpPair>();
	/**
	 * Has no setter; only a subclass can set it, and it stays null otherwise.
	 */
	protected String jsonRequestParams;
	/**
	 * KEY_VALUE unless a subclass changes it.
	 */
	protected ContentType contentType = ContentType.KEY_VALUE;
	/**
	 * Null until a subclass sets it or defaultHttpMethod runs.
	 */
	protected HttpMethod httpMethod;
	private final List<HttpPair> requestHeaders = new ArrayList<HttpPair>();
	private final List<HttpPair> responseHeaders = new ArrayList<HttpPair>();
	private int responseCode;
	private Object responseData;
	private InputStream errorInputStream;
	/**
	 * Null unless set; no default handler is installed here.
	 */
	private HttpResponseHandler responseHandler;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void addParam(String name, String value) {
		requestParams.add(new HttpPair(name, value));
	}

	public List<HttpPair> getRequestParams() {
		return requestParams;
	}

	public String getJsonRequestParams() {
		return jsonRequestParams;
	}

	public ContentType getContentType() {
		return contentType;
	}

	/** Parameters are posted unless the session chose another method. */
	public void defaultHttpMethod() {
		if (httpMethod == null)
			httpMethod = HttpMethod.POST;
	}

	/**
	 * Null for a session that never chose a method, unless defaultHttpMethod has run first.
	 */
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public List<HttpPair> getRequestHeaders() {
		return requestHeaders;
	}

	/** No custom socket factory: https uses the platform's. */
	public SSLSocketFactory getMySSLSocketFactory() {
		return null;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Appends, so a header that appears more than once keeps every value in call order.
	 */
	public void addResponseHeaders(String name, String value) {
		responseHeaders.add(new HttpPair(name, value));
	}

	public void setErrorInputStream(InputStream errorInputStream) {
		this.errorInputStream = errorInputStream;
	}

	public HttpResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(HttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
}
