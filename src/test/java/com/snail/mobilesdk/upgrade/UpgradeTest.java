/*
 * Runs the upgrade flow end to end against StubServer and UpgradeStand. VersionUtil checks a
 * version URL and shows an "Update" dialog, and confirming it makes the app start DownloadService,
 * which this test creates and drives by hand. until drives both the main looper and every started
 * service intent so the download can progress. installsTheDownloadedApk then checks the finished
 * file, the completion notification and the install intent built through the FileProvider. Other
 * tests cover a failed then retried download, a same-version answer that deletes the old package,
 * UpgradeUtil's listener, and update type 2.
 */
package com.snail.mobilesdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;


import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadDatabase;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManagerTest;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.StubServer;
import host.UpgradeStand;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private static final String URL = "http://update.chosen.example/upgrade/version";
	private final List<String> answers = new ArrayList<>();
	private Application app;
	private Activity activity;
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Storage is marked mounted before the SDK starts, so it reads as available from the first
		// call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		MobileSDK.initialize(app);
		DownloadManagerTest.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper, and each service the app starts, until the condition holds. */
	private void until(BooleanSupplier done) throws Exception {
		// This runs up to 500 passes of 20 ms, about 10 s, and then fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Intent svc;
			while ((svc = shadowOf(app).getNextStartedService()) != null) {
				// Only one controller is built per test, and later start intents reuse it, as the
				// platform delivers repeat starts to a running service.
				if (service == null) service = Robolectric.buildService(DownloadService.class, svc).create();
				service.startCommand(0, 1);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private BooleanSupplier dialogTitled(String title) {
		// The latest dialog must be showing and carry exactly this title, so a dismissed dialog
		// with the same title does not count.
		return () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private String notificationTexts() {
		StringBuilder sb = new StringBuilder();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Joins every notification's text with "|", so callers can search for a message without
		// knowing the order of the notifications.
		shadowOf(nm).getAllNotifications().forEach(n -> sb.append(n.extras.getCharSequence("android.text")).append('|'));
		return sb.toString();
	}

	private void installsTheDownloadedApk() throws Exception {
		until(dialogTitled("Completed"));
		File apk = new File(Helpers.getDownloadDir(), "chosen-7.3.0.apk");
		// 4 << 20 is 4,194,304 bytes, the full size expected from the server.
		assertEquals(4 << 20, apk.length());
		assertTrue(notificationTexts().contains("Download Completed"));
		click(AlertDialog.BUTTON_POSITIVE);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI must use the FileProvider authority and grant read access, rather than
		// exposing a raw file path.
		assertEquals("com.pelverel.chosen.qh.upgrade.fileprovider", install.getData().getAuthority());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void newerVersionDownloadsWithProgressAndInstallsThroughTheFileProvider() throws Exception {
		VersionUtil.checkNewVersion(activity, URL, answers::add);
		until(dialogTitled("Update"));
		click(AlertDialog.BUTTON_POSITIVE);
		installsTheDownloadedApk();
		// A ProgressDialog must have appeared at some point, and the listener gets no answer when
		// a newer version is installed.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		assertTrue(answers.isEmpty());
	}

	@Test
	public void failedDownloadOffersRetryAndRetryResumesIt() throws Exception {
		// After failNext the first attempt must end with a "Warning" dialog and a failure
		// notification. Confirming must retry and reach the same completed package.
		UpgradeStand.failNext();
		VersionUtil.checkNewVersion(activity, URL, answers::add);
		until(dialogTitled("Update"));
		click(AlertDialog.BUTTON_POSITIVE);
		until(dialogTitled("Warning"));
		until(() -> notificationTexts().contains("Download failed! Please try again."));
		click(AlertDialog.BUTTON_POSITIVE);
		installsTheDownloadedApk();
	}

	@Test
	public void sameVersionAnswersAlreadyLatestAndClearsTheOldPackage() throws Exception {
		// An older package and a completed status-200 row pointing to it are created first, so the
		// test can see the same-version answer delete both.
		File old = new File(Helpers.getDownloadDir(), "chosen-7.2.0.apk");
		assertTrue(old.createNewFile());
		ContentValues row = new ContentValues();
		row.put("_data", old.getPath());
		row.put("status", 200);
		DownloadDatabase.getInstance().insert(row);

		VersionUtil.checkNewVersion(activity, URL + "?appversion=7.2.0", answers::add);
		// The test waits for both the answer and the row removal, because they may finish in
		// either order.
		until(() -> !answers.isEmpty() && DownloadManagerTest.count() == 0);
		assertEquals("Current version is already latest", answers.get(0));
		assertFalse(old.exists());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void upgradeUtilAnswersItsListenerWithTheServersVersion() throws Exception {
		List<UpgradeInfo> found = new ArrayList<>();
		// The assertion runs inside the callback, so a false newVersion throws on the thread that
		// delivers the answer.
		UpgradeUtil.checkNewVersion(URL, (newVersion, info) -> {
			assertTrue(newVersion);
			found.add(info);
		});
		until(() -> !found.isEmpty());
		assertEquals("7.3.0", found.get(0).getAppVersion());
		assertEquals("http://update.chosen.example/upgrade/chosen.apk", found.get(0).getAppPath());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateTypeTwoSendsThePlayerToTapTap() throws Exception {
		VersionUtil.checkNewVersion(activity, URL + "?updatetype=2", answers::add);
		until(dialogTitled("Update"));
		click(AlertDialog.BUTTON_POSITIVE);
		until(activity::isFinishing);
		// The player is sent away and the activity finishes, but no download service may have been
		// started.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
