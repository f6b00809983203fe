/*
 * Base for server answers: a subclass passes the raw JSON text to setResponseJson, and getCode and
 * getMessage then read the parsed fields.
 */
package com.talrenix.session.response;

import org.json.JSONObject;

/**
 * Reads "code" and "message" from a JSON answer; a null or unreadable answer leaves code 0 and
 * no message.
 */
public abstract class AbstractBaseResponse {
	private int code;
	private String message;

	protected void setResponseJson(String jsonString) {
		if (jsonString == null)
			return;
		try {
			JSONObject json = new JSONObject(jsonString);
			// A missing or non-numeric code reads as 0, and a failed parse keeps whatever values
			// were stored before.
			code = json.optInt("code");
			message = json.optString("message", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
