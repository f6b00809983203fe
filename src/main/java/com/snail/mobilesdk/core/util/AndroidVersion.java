/*
 * Inclusive API-level checks against Build.VERSION.SDK_INT: each is true on the named release and
 * every later one, e.g. hasNougat on API 24 and up.
 */
package com.snail.mobilesdk.core.util;

import android.os.Build;

public class AndroidVersion {
    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
