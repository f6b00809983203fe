/*
 * Tests SnailUtil's watcher for listed packages and processes. It must stay silent while none is
 * present and must notice a listed package installed later within one watch interval. For a listed
 * process that is already running, it must show its warning at once and finish the activity when
 * confirmed. Each test resets the shared download state and builds a fresh activity.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SnailUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        MobileSDK.initialize(RuntimeEnvironment.getApplication());
        // The same download-state reset used by UpgradeTest runs here before each test.
        com.snail.mobilesdk.upgrade.downloadManager.DownloadManagerTest.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void watcherStaysSilentThenCatchesAPackageInstalledLater() {
        SnailUtil.startIllegalAppWatcher(activity, new String[]{"com.cheat.tool"}, new String[]{"com.cheat.speed"});
        // Idling runs the watcher's first check, which must find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        // Advancing the clock by exactly WATCH_INTERVAL runs the next scheduled check, which must
        // now see the installed package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SnailUtil.WATCH_INTERVAL));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You installed illegal apps! Uninstall them to continue game.", shadowOf(dialog).getMessage());
    }

    @Test
    public void watcherShowsTheRunningTextAndConfirmEndsTheGame() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = "com.cheat.speed";
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is set before the watcher starts, so its first check already finds a
        // listed process and the dialog appears without advancing time.
        shadowOf(am).setProcesses(Collections.singletonList(info));

        SnailUtil.startIllegalAppWatcher(activity, new String[]{"com.cheat.tool"}, new String[]{"com.cheat.speed"});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("running illegal apps"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The game activity must be finishing once the confirm click has run on the looper.
        assertTrue(activity.isFinishing());
    }
}
