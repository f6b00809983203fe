/*
 * Wraps the default SharedPreferences in typed getters and setters. One Editor, created in the
 * constructor, is kept for the object's life, so every put stages a change in it. With isSyn true,
 * the default of the two-argument forms, commit() writes synchronously and its result is returned.
 * With isSyn false, the value waits until a later synchronous put, commit(), clear or clearAll
 * writes all staged changes together. Getters fall back to the given default when reading throws,
 * for example when the stored value has another type.
 */
package com.cyrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class BaseConfiguration implements IConfiguration {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public BaseConfiguration(Context context) {
		preferences = getSharedPreferences(context);
		editor = preferences.edit();
		editor.commit();
	}

	// 默认名是当前包名
	protected SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public boolean putString(String entry, String value, boolean isSyn) {
		if (preferences == null) {
			return false;
		}

		editor.putString(entry, value);

		if (isSyn) {
			return editor.commit();
		} else {
			// Reports true although nothing is written yet; reads from preferences do not see the
			// value until a commit.
			return true;
		}
	}

	@Override
	public boolean putString(String entry, String value) {
		return putString(entry, value, true);
	}

	@Override
	public boolean putInt(String entry, int value, boolean isSyn) {
		if (preferences == null) {
			return false;
		}

		editor.putInt(entry, value);

		if (isSyn) {
			return editor.commit();
		} else {
			return true;
		}
	}

	@Override
	public boolean putInt(String entry, int value) {
		return putInt(entry, value, true);
	}

	@Override
	public boolean putFloat(String entry, float value, boolean isSyn) {
		if (preferences == null) {
			return false;
		}

		editor.putFloat(entry, value);

		if (isSyn) {
			return editor.commit();
		} else {
			return true;
		}
	}

	@Override
	public boolean putFloat(String entry, float value) {
		return putFloat(entry, value, true);
	}

	@Override
	public boolean putLong(String entry, long value, boolean isSyn) {
		if (preferences == null) {
			return false;
		}

		editor.putLong(entry, value);

		if (isSyn) {
			return editor.commit();
		} else {
			return true;
		}
	}

	@Override
	public boolean putLong(String entry, long value) {
		return putLong(entry, value, true);
	}

	@Override
	public boolean putBoolean(String entry, boolean value, boolean isSyn) {
		if (preferences == null) {
			return false;
		}

		editor.putBoolean(entry, value);

		if (isSyn) {
			return editor.commit();
		} else {
			return true;
		}
	}

	@Override
	public boolean putBoolean(String entry, boolean value) {
		return putBoolean(entry, value, true);
	}

	@Override
	public Map<String, ?> getAll() {
		if (preferences == null) {
			return null;
		}

		try {
			return preferences.getAll();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public String getString(String entry, String defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}

		try {
			return preferences.getString(entry, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	public int getInt(String entry, int defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}

		try {
			return preferences.getInt(entry, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	public float getFloat(String entry, float defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}

		try {
			return preferences.getFloat(entry, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	public long getLong(String entry, long defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}

		try {
			return preferences.getLong(entry, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	public boolean getBoolean(String entry, boolean defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}

		try {
			return preferences.getBoolean(entry, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	public boolean commit() {
		if (preferences == null) {
			return false;
		}

		// Writes every change staged by puts made with isSyn false in one commit; false means the
		// write failed.
		return editor.commit();
	}

	@Override
	public boolean contains(String entry) {
		if (preferences == null) {
			return false;
		}

		return preferences.contains(entry);
	}

	@Override
	public boolean clear(String entry) {
		if (preferences == null) {
			return false;
		}

		// Commits at once, so any values staged by earlier isSyn false puts are written in the
		// same commit.
		editor.remove(entry);
		return editor.commit();
	}

	@Override
	public boolean clearAll() {
		if (preferences == null) {
			return false;
		}

		// SharedPreferences applies clear() before the other staged edits in the same commit, so
		// puts staged earlier with isSyn false survive the clear.
		editor.clear();
		return editor.commit();
	}
}
