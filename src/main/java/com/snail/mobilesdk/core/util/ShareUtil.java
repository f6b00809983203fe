/*
 * Typed static read and save wrappers over one private preferences file. That file is looked up
 * from MobileSDK's context on every call, so nothing here works before MobileSDK.initialize. Saves
 * use apply(), which updates memory at once and writes to disk in the background, so a read right
 * after a save already sees the new value.
 */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The SDK's own SharedPreferences, read and saved by key.
 */
public class ShareUtil {
    private static final String NAME = "mobilesdk";

    private static SharedPreferences prefs() {
        return MobileSDK.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key saved as another type throws ClassCastException, so each key must keep one
     * type.
     */
    public static int read(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * The overload is chosen by the default's type: read(k, 0) reads an int and read(k, 0L) a
     * long, and the two do not read each other's values.
     */
    public static long read(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String read(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * After removal, every read of the key returns its default.
     */
    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }
}
