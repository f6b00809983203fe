/*
 * Each call names its permission, so one listener can serve several requests.
 */
package com.snail.mobilesdk.core.util;

/**
 * Result of CommonUtil.requestPermission / requestPermissionNew.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
