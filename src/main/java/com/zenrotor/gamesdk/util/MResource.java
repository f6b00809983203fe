/*
 * Looks up a resource id by splitting the dotted name on periods and asking
 * Resources.getIdentifier with the app's own package, so a name with fewer than three parts
 * throws.
 */
package com.zenrotor.gamesdk.util;

import android.content.Context;

/**
 * Resource ids by name, for SDK code that cannot use the app's R class.
 */
public class MResource {
	/** name is "R.type.entry", e.g. "R.layout.huo_sdk_view_show_privacy"; 0 when there is none. */
	public static int getIdByName(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
