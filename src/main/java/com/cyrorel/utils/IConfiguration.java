/*
 * Typed settings store: each value type has a put with an isSyn flag, a put without it, and a get
 * that takes a fallback value. Staged changes are written by commit(); clear removes one entry,
 * clearAll every entry.
 */
package com.cyrorel.utils;

import java.util.Map;

/**
 * Stored settings; isSyn true writes at once, false only stages the change until a commit.
 */
public interface IConfiguration {
	boolean putString(String entry, String value, boolean isSyn);

	boolean putString(String entry, String value);

	boolean putInt(String entry, int value, boolean isSyn);

	boolean putInt(String entry, int value);

	boolean putFloat(String entry, float value, boolean isSyn);

	boolean putFloat(String entry, float value);

	boolean putLong(String entry, long value, boolean isSyn);

	boolean putLong(String entry, long value);

	boolean putBoolean(String entry, boolean value, boolean isSyn);

	boolean putBoolean(String entry, boolean value);

	/**
	 * Every stored entry in one map, with values of mixed types.
	 */
	Map<String, ?> getAll();

	String getString(String entry, String defaultValue);

	int getInt(String entry, int defaultValue);

	float getFloat(String entry, float defaultValue);

	long getLong(String entry, long defaultValue);

	boolean getBoolean(String entry, boolean defaultValue);

	boolean commit();

	/**
	 * Tells whether an entry exists at all, useful when a get's fallback could equal a real stored
	 * value.
	 */
	boolean contains(String entry);

	boolean clear(String entry);

	boolean clearAll();
}
