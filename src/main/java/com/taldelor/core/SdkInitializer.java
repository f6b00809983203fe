/*
 * Keeps one process-wide initializer, and start() looks up the web host string by name at run time
 * and gives it to SessionManager before any web request.
 */
package com.taldelor.core;

import android.content.Context;

import com.taldelor.service.session.SessionManager;

/** Reads the SDK's settings from the app's resources and hands them to the parts that use them. */
public class SdkInitializer {
	private static SdkInitializer instance;
	private final Context context;

	private SdkInitializer(Context context) {
		// Only the application context is kept, so the singleton holds no Activity; later
		// getInstance calls ignore their argument.
		this.context = context.getApplicationContext();
	}

	public static synchronized SdkInitializer getInstance(Context context) {
		if (instance == null)
			instance = new SdkInitializer(context);
		return instance;
	}

	/** The web side's host: the string resource voichannel_web_host. */
	public void start() {
		int id = context.getResources().getIdentifier("voichannel_web_host", "string",
				context.getPackageName());
		SessionManager.getInstance().setHost(context.getString(id));
	}
}
