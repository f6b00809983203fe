/*
 * Immutable name/value pair; HttpSession keeps separate lists of these for request parameters,
 * request headers and response headers.
 */
package com.cyrorel.net.http;

/**
 * One name/value pair: a request parameter or a header.
 */
public class HttpPair {
	private final String name;
	private final String value;

	public HttpPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
