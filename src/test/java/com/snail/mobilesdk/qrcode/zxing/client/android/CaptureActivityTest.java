/*
 * Tests the QR scanning activity that QRCodeScanner.scan opens. A blank preview frame must give no
 * answer and keep the scan going. A frame carrying a code must report its text once, finish the
 * activity and release the camera. Pressing back must report a cancel.
 */
package com.snail.mobilesdk.qrcode.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.snail.mobilesdk.qrcode.QRCodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.DeviceStand;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * scan is given no context, so the activity is built here by hand after the listener is
     * registered.
     */
    private CaptureActivity scan() {
        QRCodeScanner.scan(null, new QRCodeScanner.ScanListener() {
            @Override
            public void onSuccess(String result) {
                heard.add("success " + result);
            }

            @Override
            public void onCanceled() {
                heard.add("canceled");
            }
        });
        return Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    @Test
    public void aFrameShowingACodeAnswersItsTextAfterFramesWithout() throws Exception {
        CaptureActivity activity = scan();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width*height*3/2 is the NV21 preview buffer size; for example, 640x480 gives 460800
        // bytes. An all-zero frame contains no code.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertTrue(heard.isEmpty());
        assertFalse(activity.isFinishing());

        DeviceStand.showQr(activity, "https://example.org/login?code=7");
        assertEquals("[success https://example.org/login?code=7]", heard.toString());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backAnswersCanceled() {
        CaptureActivity activity = scan();
        activity.onBackPressed();
        assertEquals("[canceled]", heard.toString());
        assertTrue(activity.isFinishing());
    }
}
