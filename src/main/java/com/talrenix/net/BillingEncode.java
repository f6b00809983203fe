/*
 * String helpers for billing requests, an MD5 hex digest and URL encoding, both turning any
 * failure into a RuntimeException, including a null input.
 */
package com.talrenix.net;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class BillingEncode {
	/** The MD5 digest of the UTF-8 text, as 32 lowercase hex digits. */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest)
				builder.append(String.format("%02x", b & 0xff));
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** URL-encodes the value in the given charset. */
	public static String enCode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
