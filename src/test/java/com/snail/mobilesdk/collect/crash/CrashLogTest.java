/*
 * Tests CrashLog's uncaught-exception catcher end to end. The catcher is installed over a
 * recording default handler and a crash is fed to it. The test then checks the upload, the single
 * java_crash_ file in the crash folder, and that the original handler still receives the same
 * throwable. A later install must show a phone-number dialog that refuses an empty entry, and that
 * posts a filled one as phonenum and writes "1" to SC_FILE.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.snail.mobilesdk.Collector;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Collector.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CatcherInfo is a shared singleton, so its game and channel are set before each test; the
        // upload is expected to carry gameId "1234".
        CatcherInfo.getInstance().setGameId("1234");
        CatcherInfo.getInstance().setChannelID("88");
    }

    @After
    public void tearDown() {
        // The default handler is JVM-wide, so it is cleared here to keep the recording lambda and
        // the catcher from leaking into later tests in the same process.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void aCrashIsUploadedHandedOnAndOffersThePhoneDialogOnTheNextStart() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        // The catcher is installed twice before any crash. No dialog may appear yet, and only one
        // upload and one crash file are expected after the crash.
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RuntimeException crash = new RuntimeException("boom");
        // The catcher is reached through the default handler slot, the same way the runtime calls
        // it for an uncaught exception on this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        List<StubServer.Request> uploads = Collector.await("/crashlogs/api/comm/sys", 1);
        assertEquals(1, uploads.size());
        assertEquals(1, new File(CommonUtil.getDirPath("crash")).list((dir, name) -> name.startsWith("java_crash_")).length);
        String upload = uploads.get(0).text();
        assertTrue(upload.contains("\"gameId\":\"1234\"") && upload.contains("java.lang.RuntimeException: boom"));
        assertSame(crash, handedOn.get(0));

        // This third install comes after a crash was recorded, and only now, after the main looper
        // runs, is a dialog expected.
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A confirm with the box still empty must leave the dialog attached to its window.
        assertTrue("an empty number keeps the dialog", dialog.getWindow().getDecorView().isAttachedToWindow());

        editText(dialog.getWindow().getDecorView()).setText("13800000000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("13800000000", Collector.await("/api/customer/info", 1).get(0).param("phonenum"));
        assertEquals("1", FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE));
    }

    /**
     * A depth-first search of the view tree returns the first EditText it finds, or null when
     * there is none, so the test needs no view id.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
