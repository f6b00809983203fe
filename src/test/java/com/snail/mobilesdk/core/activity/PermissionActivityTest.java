/*
 * Drives PermissionActivity, as launched by CommonUtil's two request helpers, and
 * MediaProjectionActivity through Robolectric shadows. Each test lets the game activity start the
 * helper and builds that activity from the recorded intent. It then answers the system request
 * directly through onRequestPermissionsResult or receiveResult. The shared listener writes
 * "granted X" or "denied X" into heard, so each test checks the exact sequence of callbacks and
 * whether the helper finishes.
 */
package com.snail.mobilesdk.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;

import com.snail.mobilesdk.Collector;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * Both codes come from PackageManager, so the int arrays match the values the platform
     * delivers.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * JUnit creates a new test instance for each test method, so heard starts empty every time and
     * callbacks never carry over.
     */
    private final List<String> heard = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        public void onGranted(String permission) {
            heard.add("granted " + permission);
        }

        public void onDenied(String permission) {
            heard.add("denied " + permission);
        }
    };
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Collector.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the intent the game activity last started and runs the helper through setup. It
     * asserts that setup already asked for CAMERA. Every test needs this step before it can feed a
     * result.
     */
    private PermissionActivity started() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        assertEquals(CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        return a;
    }

    @Test
    public void aGrantReachesTheListener() throws Exception {
        CommonUtil.requestPermissionNew(game, CAMERA, listener);
        PermissionActivity a = started();
        // Feeding the result directly skips the system dialog. Exactly one grant must be reported,
        // and the helper must finish itself.
        a.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{GRANTED});
        assertEquals("[granted " + CAMERA + "]", heard.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRefusalInTheRetryFlowAsksAgainOrGoesToSettingsUntilCancelled() throws Exception {
        CommonUtil.requestPermissionNew(game, CAMERA, listener);
        PermissionActivity a = started();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        // With the rationale flag true, a denial must show a dialog. Its positive button must
        // issue a fresh request, which is shown by the last request object being a different one.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        a.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        // With the rationale flag false, the next denial is expected to offer settings instead.
        // The dialog's positive button must open this app's detail settings screen for a result.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        a.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{DENIED});
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent toSettings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());
        shadowOf(a).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // Coming back from settings cancelled must report nothing yet and must leave another
        // dialog showing. Only that dialog's negative button ends the flow, with a single denial.
        assertTrue(heard.isEmpty());

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[denied " + CAMERA + "]", heard.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRefusalInTheSimpleFlowIsReportedAtOnce() throws Exception {
        // requestPermission, unlike requestPermissionNew, is expected to report a denial at once,
        // with no retry dialog.
        CommonUtil.requestPermission(game, CAMERA, listener);
        PermissionActivity a = started();
        a.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{DENIED});
        assertEquals("[denied " + CAMERA + "]", heard.toString());
    }

    @Test
    public void aCancelledScreenCapturePromptIsADenial() throws Exception {
        // This listener receives no permission name, so the entries are a bare "granted" or
        // "denied".
        MediaProjectionActivity.request(game, new MediaProjectionActivity.MediaProjectionListener() {
            public void onGranted(MediaProjection mediaProjection) {
                heard.add("granted");
            }

            public void onDenied() {
                heard.add("denied");
            }
        });
        MediaProjectionActivity a = Robolectric.buildActivity(MediaProjectionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The helper starts the capture prompt for a result. Returning RESULT_CANCELED with no
        // data must map to onDenied.
        Intent prompt = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertEquals("[denied]", heard.toString());
    }
}
