/*
 * Keeps a single static ScanListener and forwards success or cancel events to it. scan only
 * records the listener, and CaptureActivity reports through the two static methods.
 */
package com.snail.mobilesdk.qrcode;

import android.app.Activity;

/**
 * 二维码扫描：scan 登记结果监听，随后启动的 CaptureActivity 扫描完成或取消时回调它
 */
public class QRCodeScanner {

    /**
     * Only one listener exists at a time: each scan call replaces the previous one, and the
     * listener stays referenced after it fires.
     */
    private static ScanListener scanListener;

    public static void scan(Activity activity, ScanListener listener) {
        scanListener = listener;
    }

    public static void onScanSuccess(String result) {
        // With no listener registered, the result is dropped silently.
        if (scanListener != null) {
            scanListener.onSuccess(result);
        }
    }

    public static void onScanCanceled() {
        if (scanListener != null) {
            scanListener.onCanceled();
        }
    }

    public interface ScanListener {
        void onSuccess(String result);

        void onCanceled();
    }
}
