/*
 * Holds the SDK version string as one compile-time constant.
 */
package com.snail.mobilesdk.core.util;

public class SDKVersion {
    public static final String version = "3.0.0";
}
