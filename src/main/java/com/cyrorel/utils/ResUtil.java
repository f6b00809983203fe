/*
 * Turns resource names into ids at run time through MyEngine's context, so every call needs
 * MyEngine.setContext to have run first, otherwise it throws NullPointerException.
 */
package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * Looks resources up by name in the app's package; a missing name throws
 * Resources.NotFoundException.
 */
public class ResUtil {
	public static String getString(String name) {
		return getContext().getString(getId(name, "string"));
	}

	public static int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public static int getViewId(String name) {
		return getId(name, "id");
	}

	private static Context getContext() {
		return MyEngine.getEngine().getContext();
	}

	private static int getId(String name, String type) {
		Context context = getContext();
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 for no match, e.g. getLayoutId("x") when the package has no
		// layout/x.
		if (id == 0)
			throw new Resources.NotFoundException(type + "/" + name);
		return id;
	}
}
