/*
 * Activity that runs a camera preview and decodes each frame as a QR code. onResume opens the
 * camera and registers itself for preview frames, surfaceCreated attaches the preview to the
 * SurfaceView and starts it, and onPreviewFrame decodes each frame. The first successful decode
 * closes the camera, reports the text through QRCodeScanner and finishes. onPause and a successful
 * scan both release the camera through closeCamera, which sets the field back to null so the
 * release happens only once.
 */
package com.snail.mobilesdk.qrcode.zxing.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.snail.chosen.resources.R;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.qrcode.QRCodeScanner;

import java.io.IOException;

/**
 * 扫码界面：显示相机预览，用 zxing 解码每一帧，识别到二维码后回调 QRCodeScanner 并关闭；返回键为取消
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    /**
     * A single reader is reused for every frame, so it is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_capture);
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() returns null when the device has no back-facing camera; all later camera
        // steps check for null and skip.
        camera = Camera.open();
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before the activity closes, so the listener hears it even though
        // no result arrives.
        QRCodeScanner.onScanCanceled();
        super.onBackPressed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without an opened camera there is nothing to attach to the surface.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read from the camera parameters on every frame so that the buffer is
        // interpreted with the current preview size.
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Uses the full frame as the crop and reads only its luminance plane, which is what zxing
        // binarizes; false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // HybridBinarizer turns the luminance into black and white before the QR reader
            // searches it for a code.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // ReaderException covers a missing code as well as checksum and format failures, so a
            // partly visible code just waits for a later frame.
            return; // 这一帧没有可识别的二维码
        } finally {
            // Runs on both the success and the failure path so the next frame starts from a clean
            // reader state.
            reader.reset();
        }
        // The camera is closed before the callback so that no further frame can report a second
        // success.
        closeCamera();
        QRCodeScanner.onScanSuccess(result.getText());
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the frame callback before stopping the preview so no late frame arrives at
            // the activity after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
