// Stand-in for the device's camera and gyroscope (a device, not rebuilt): showQr hands the camera
// that the top activity holds one preview frame (NV21, the preview size) showing a QR code of the
// given text; turn hands the registered sensor listeners one gyroscope event.
package host;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public final class DeviceStand {
    private DeviceStand() {}

    public static void showQr(Activity activity, String text) throws Exception {
        Camera camera = null;
        for (Field f : activity.getClass().getDeclaredFields()) {
            if (f.getType() == Camera.class) {
                f.setAccessible(true);
                camera = (Camera) f.get(activity);
            }
        }
        if (camera == null) throw new IllegalStateException("no open camera in " + activity.getClass().getName());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        // One callback per call: a previewing Android camera keeps handing frames to its preview
        // callback until the preview stops, while here each frame is sent only when showQr runs.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    public static void turn(Context context, float x, float y, float z) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).setValues(new float[]{x, y, z}).build());
    }
}
