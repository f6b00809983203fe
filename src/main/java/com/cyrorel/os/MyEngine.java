/*
 * Single process-wide instance, created eagerly. Both values stay null until their setters run, so
 * ResUtil and other readers of getContext depend on setup having happened first.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * Holds what the SDK was given: the caller's context (the game's activity), from which the page
 * host opens, and the activity class that hosts the pages.
 */
public class MyEngine {
	private static final MyEngine engine = new MyEngine();

	/**
	 * Kept exactly as given, not reduced to the application context, so getActivity can still
	 * return the activity.
	 */
	private Context context;
	private Class<?> sdkActivityClass;

	public static MyEngine getEngine() {
		return engine;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** The context given, when it is an activity; otherwise null. */
	public Activity getActivity() {
		return context instanceof Activity ? (Activity) context : null;
	}

	public Class<?> getSDKActivityClass() {
		return sdkActivityClass;
	}

	public void setSDKActivityClass(Class<?> sdkActivityClass) {
		this.sdkActivityClass = sdkActivityClass;
	}
}
