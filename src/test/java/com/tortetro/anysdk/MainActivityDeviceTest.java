/*
 * Exercises MainActivity's device queries, statistics, crash reports, update check, clipboard,
 * permissions and tools. It checks two outputs: the UnitySendMessage lines printed to System.out
 * and the requests recorded by Collector. setUp starts Collector, builds the activity and names
 * "Game" as the reply object, so every test begins with all three in place. Asynchronous results
 * are awaited through Collector.until and Collector.await rather than fixed sleeps, and the main
 * looper is idled wherever the work is posted to it.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.snail.mobilesdk.Collector;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.qrcode.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.PrintStream;

import host.DeviceStand;

/** Device queries, statistics, crash reports and tools through MainActivity's static methods. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeviceTest {
	/**
	 * Holds everything printed during a test; heard() searches it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream saved;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		saved = System.out;
		System.setOut(new PrintStream(out, true));
		// Collector is started before the activity is built, so it is ready for any request made
		// from then on.
		Collector.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.setGameObject("Game");
	}

	@After
	public void tearDown() {
		System.setOut(saved);
	}

	/**
	 * Returns the whole output once Collector.until sees the text, leaving the caller's assert to
	 * show it on failure.
	 */
	private String heard(String text) throws InterruptedException {
		Collector.until(() -> out.toString().contains(text));
		return out.toString();
	}

	/**
	 * True when Collector.await(suffix, 1) returns at least one request.
	 */
	private static boolean posted(String suffix) throws InterruptedException {
		return !Collector.await(suffix, 1).isEmpty();
	}

	@Test
	public void deviceQueriesAnswerTheGame() throws Exception {
		// Sends a sticky battery broadcast at level 57 of scale 100 before the queries run.
		// getBatteryLevel reads this broadcast, so its reply must be 57.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		MainActivity.callIsNetworkAvailable();
		MainActivity.getChannelName();
		MainActivity.getDeviceType();
		MainActivity.getFreeMemorySize();
		MainActivity.getAllMemorySize();
		MainActivity.getCpuInfo();
		MainActivity.getAppVersion();
		MainActivity.getMacAddress();
		MainActivity.getDeviceID();
		MainActivity.getLifeCycleID();
		MainActivity.getBatteryLevel();
		// The battery query is the last one issued, so the test waits only for its reply before
		// checking all the others.
		String s = heard("OngetBatteryLevelCallback");
		assertTrue(s, s.contains("UnitySendMessage Game OngetChannelNameCallback com.pelverel.chosen.qh"));
		assertTrue(s, s.contains("OngetAppVersionCallback 7.2.0"));
		assertTrue(s, s.contains("OngetBatteryLevelCallback 57"));
		// The core count must be a number and CurCpuFreq must be empty.
		assertTrue(s, s.matches("(?s).*OngetCpuInfoCallback NumCores:\\d+,CurCpuFreq:,.*"));
		for (String c : new String[] { "OncallIsNetworkAvailable", "OngetDeviceType", "OngetFreeMemorySize",
				"OngetAllMemorySize", "OngetDeviceID", "OngetLifeCycleID" })
			assertTrue(c, s.contains(c + "Callback "));
		// isObox, isMuchPhone and isRoot must all be false here.
		assertFalse(MainActivity.isObox() || MainActivity.isMuchPhone() || MainActivity.isRoot());
		assertTrue(MainActivity.getDeviceName().length() > 0);
	}

	@Test
	public void statisticsAndAdsReachTheCollector() throws Exception {
		// dataCollectionInit must come first. It is given 1234, which later appears as gameId, and
		// the collector base URL that the later paths are checked under.
		MainActivity.dataCollectionInit(1234, 1, "", "", "", "88", "", "", "http://crashlogs.collector.example/crashlogs");
		MainActivity.collectActivation();
		MainActivity.collectStart();
		MainActivity.collectLogin(true, 5);
		MainActivity.collectCreateRole(6);
		MainActivity.collectLoadResource(true);
		MainActivity.EnterGame();
		MainActivity.changeScene("s5");
		MainActivity.frameRateCollect("", 30);
		MainActivity.collectOffLine(1, 2);
		MainActivity.collectLogout(1, 2);
		MainActivity.resume("88", "acc", "1234", "");
		MainActivity.pause("88", "acc", "1234", "");
		MainActivity.event("e1", "88", "acc", "1234", "", "0");
		// Runs the work posted to the main looper before Collector is asked about each path.
		shadowOf(Looper.getMainLooper()).idle();
		for (String p : new String[] { "/api/comm/activate", "/api/comm/appStart", "/api/comm/login",
				"/api/comm/createRole", "/api/comm/loadSrc", "/api/comm/intoGame", "/api/comm/frame",
				"/api/comm/logoutGame", "/_resume.gif", "/_pause.gif", "/_event.gif" })
			assertTrue(p, posted(p));
		// The resume request's data parameter must end with the account and the 1234 passed to
		// resume, joined by "|".
		assertTrue(Collector.await("/_resume.gif", 1).get(0).param("data").endsWith("|acc|1234"));
	}

	@Test
	public void crashesAndLagReportsAreKeptAndUploaded() throws Exception {
		MainActivity.dataCollectionInit(1234, 1, "", "", "", "88", "", "", "http://crashlogs.collector.example/crashlogs");
		MainActivity.initExceptionCatcher("", "", "", "1234", "Game", "quick", "Hero", "acc", "88", false, true, "");
		shadowOf(Looper.getMainLooper()).idle();
		// A native crash must leave exactly one file in the dump directory, and that file must
		// carry gameId=1234.
		MainActivity.crashForNative();
		shadowOf(Looper.getMainLooper()).idle();
		File[] dumps = new File(CommonUtil.getDirPath("dump")).listFiles();
		assertEquals(1, dumps.length);
		assertTrue(new String(Files.readAllBytes(dumps[0].toPath())).contains("gameId=1234"));

		// crashForJava throws on the main looper, and the exception surfaces from idle(). The test
		// then hands it to the default handler on a new thread, as Android does, and that handler
		// must post /api/comm/sys.
		MainActivity.crashForJava();
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException crash) {
			// Android hands a main-thread crash to the default handler.
			new Thread(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash)).start();
		}
		assertTrue(posted("/api/comm/sys"));
		// kartunState is given the full lag URL, and the report it sends must carry gameId=1234.
		MainActivity.kartunState("http://crashlogs.collector.example/crashlogs/api/comm/lag");
		assertTrue(Collector.await("/api/comm/lag", 1).get(0).text().contains("gameId=1234"));
	}

	@Test
	public void checkUpdateAnswersTheGameWhenTheVersionIsCurrent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With appversion=7.2.0, which matches the app version checked above, the game receives an
		// OncheckUpdateCallback. Without that parameter, an Update dialog is shown instead.
		MainActivity.checkUpdate("http://update.chosen.example/upgrade/version?appversion=7.2.0");
		assertTrue(heard("OncheckUpdateCallback").contains("UnitySendMessage Game OncheckUpdateCallback "));
		MainActivity.checkUpdate("http://update.chosen.example/upgrade/version");
		Collector.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void installFreeStoreAsksThenInstallsAndAnswers() throws Exception {
		MainActivity.installFreeStore("free.apk");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("免商店"));
		// Confirming the dialog answers SnailPluginsUtils, not the Game object set in setUp.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(heard("installFreeStoreCallback").contains("UnitySendMessage SnailPluginsUtils installFreeStoreCallback"));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is handed on as a content URI from the app's upgrade file provider, under the
		// external Download folder.
		assertEquals("content://com.pelverel.chosen.qh.upgrade.fileprovider/external/Download/free.apk", install.getData().toString());
	}

	@Test
	public void copiedTextComesBackFromGetPaste() throws Exception {
		MainActivity.setCopy("invite-42");
		shadowOf(Looper.getMainLooper()).idle();
		// getPaste runs on its own thread while this loop keeps idling the main looper until that
		// thread ends, so work it posts there gets to run.
		Thread game = new Thread(MainActivity::getPaste);
		game.start();
		while (game.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(out.toString().contains("UnitySendMessage Game OngetPasteCallback invite-42"));
	}

	@Test
	public void permissionRequestsAnswerGrantedOrDenied() throws Exception {
		// Runs one request that is granted and one that is denied. Each round builds the
		// PermissionActivity the call started and feeds it the result.
		for (int result : new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }) {
			MainActivity.gameOnPermissionHandle(Manifest.permission.CAMERA);
			Intent started = shadowOf(activity).getNextStartedActivity();
			PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
			p.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { result });
		}
		// The refusal offers the settings page; the player cancels.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Both answers are checked only after the settings dialog offered on refusal has been
		// cancelled.
		String s = heard("RequestPermissionDenied");
		assertTrue(s, s.contains("UnitySendMessage Game RequestPermissionGranted android.permission.CAMERA"));
		assertTrue(s, s.contains("UnitySendMessage Game RequestPermissionDenied android.permission.CAMERA"));
	}

	@Test
	public void aForbiddenAppStopsTheGame() throws Exception {
		// Passes the app's own package in the first list, so the check is certain to find it.
		// Confirming the dialog must then finish the activity.
		MainActivity.StartCheckAcc(new String[] { activity.getPackageName() }, new String[0]);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openBrowserAndShowNoticeShowThePage() throws Exception {
		MainActivity.openBrowser("http://news.example/a");
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/a", view.getDataString());

		// The last two factors size the notice: its width is 0.5 of the decor view's width and its
		// height is 0.25 of the display height, both truncated to int.
		MainActivity.showNotice("http://notice.example/n", 5, 6, 0.5f, 0.25f);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		WindowManager.LayoutParams lp = notice.getWindow().getAttributes();
		int decorWidth = activity.getWindow().getDecorView().getWidth();
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals((int) (decorWidth * 0.5f), lp.width);
		assertEquals((int) (screenHeight * 0.25f), lp.height);
	}

	@Test
	public void aScannedCodeReachesTheGame() throws Exception {
		MainActivity.startQrCode();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		// The scanner is built from the intent that startQrCode started. DeviceStand.showQr feeds
		// it a code, whose text must reach Game.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		DeviceStand.showQr(capture, "HELLO-QR");
		assertTrue(heard("OnQrCodeCallback").contains("UnitySendMessage Game OnQrCodeCallback HELLO-QR"));
	}
}
