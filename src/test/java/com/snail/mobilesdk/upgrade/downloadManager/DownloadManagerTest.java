/*
 * Checks the download manager against a Robolectric application with mounted external storage.
 * setUp initializes MobileSDK, then reset clears the static singletons so that every test gets a
 * fresh DownloadDatabase. The row helper inserts records straight into that database. The tests
 * then drive DownloadManager, DownloadReceiver or DownloadService and read the rows back through
 * query. Tests that create DownloadService poll every 20 ms, for at most 250 rounds (about 5 s),
 * until the expected state appears.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private Application app;
	private DownloadDatabase db;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		MobileSDK.initialize(app);
		// reset runs after initialize and before getInstance, so the database fetched on the next
		// line is a new one rather than the previous test's.
		reset();
		db = DownloadDatabase.getInstance();
	}

	/** Each test has a new application and files: the download manager's singletons start again. */
	public static void reset() {
		DownloadDatabase old = ReflectionHelpers.getStaticField(DownloadDatabase.class, "sInstance");
		// The old helper is closed before the static field is dropped, so its database connection
		// does not outlive the test.
		if (old != null) ((SQLiteOpenHelper) ReflectionHelpers.getField(old, "mHelper")).close();
		ReflectionHelpers.setStaticField(DownloadDatabase.class, "sInstance", null);
		DownloadChangeNotifier.getInstance().clearListeners();
		DownloadManager.mHttpDownloadListener = null;
		DownloadService.isDownloading = false;
		// FileProvider keeps a static cache of path strategies per authority; replacing it keeps
		// an earlier test's application out of the file URIs built now.
		ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
	}

	/**
	 * Inserts a row whose _data path lies in the download directory and returns its row id;
	 * lastmod lets a test choose which rows count as oldest.
	 */
	private long row(String name, int status, int visibility, long lastmod) {
		ContentValues v = new ContentValues();
		v.put("_data", Helpers.getDownloadDir() + "/" + name);
		v.put("status", status);
		v.put("visibility", visibility);
		v.put("lastmod", lastmod);
		return db.insert(v);
	}

	public static int count() {
		// Passing 0 as the id, with no projection or selection, is how these tests read the whole
		// table.
		try (Cursor c = DownloadDatabase.getInstance().query(0, null, null, null, null)) {
			return c.getCount();
		}
	}

	private int visibility(long id) {
		try (Cursor c = db.query(id, new String[]{"visibility"}, null, null, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void aDownloadIsTitledWithAnAppLabelGivenAsPlainText() {
		// With labelRes cleared there is no string resource, so the title must come from the
		// plain-text nonLocalizedLabel.
		app.getApplicationInfo().labelRes = 0;
		app.getApplicationInfo().nonLocalizedLabel = "Chosen";
		long id = DownloadManager.getInstance().startDownload("http://dl.example/game.apk", "2.0");
		try (Cursor c = db.query(id, new String[]{"title"}, null, null, null)) {
			c.moveToFirst();
			assertEquals("Chosen", c.getString(0));
		}
	}

	@Test
	public void checkDownloadStatusTellsNoRecordUnfinishedDoneAndAbnormal() throws Exception {
		DownloadManager mgr = DownloadManager.getInstance();
		// Traced codes: no row gives 1235; a row with status 194 gives 1236 and becomes the
		// current download; a status 200 row gives 1239 without its file and 1238 with it; a
		// status 495 row gives 1239.
		assertEquals(1235, mgr.checkDownloadStatus("a-1.apk"));
		long unfinished = row("a-1.apk", 194, 1, 0);
		assertEquals(1236, mgr.checkDownloadStatus("a-1.apk"));
		assertEquals(unfinished, mgr.getCurrentDownloadId());
		row("b-1.apk", 200, 1, 0);
		assertEquals(1239, mgr.checkDownloadStatus("b-1.apk"));
		// Creating the file on disk is the only change that moves the same row from 1239 to 1238,
		// so the status depends on the file as well as the row.
		assertTrue(new File(Helpers.getDownloadDir(), "b-1.apk").createNewFile());
		assertEquals(1238, mgr.checkDownloadStatus("b-1.apk"));
		row("c-1.apk", 495, 1, 0);
		assertEquals(1239, mgr.checkDownloadStatus("c-1.apk"));
	}

	@Test
	public void receiverOpensAndHidesTheIntentsDownloadAndRestartsTheServiceOnRetry() {
		long first = row("a-1.apk", 200, 1, 0);
		long second = row("b-2.apk", 200, 1, 0);
		Intent open = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN").putExtra("id", second);
		new DownloadReceiver().onReceive(app, open);
		// The opened file is the second row's, which shows that the intent's id extra chooses the
		// row.
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/b-2.apk"));
		// Opening raises only that row's visibility from 1 to 2; the other row keeps 1.
		assertEquals(2, visibility(second));
		assertEquals(1, visibility(first));

		// A retry intent carries no id; its effect is to start DownloadService again.
		new DownloadReceiver().onReceive(app, new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY"));
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void eachCompletedNotificationOpensItsOwnDownload() throws Exception {
		long first = row("a-1.apk", 200, 1, 0);
		long second = row("b-2.apk", 200, 1, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(DownloadService.class).create();
		// Each notification is posted under its row id cast to int, which is how it is looked up
		// below.
		for (int i = 0; i < 250 && shadowOf(nm).size() < 2; i++) Thread.sleep(20);
		for (long id : new long[]{first, second}) {
			// Each notification's content intent must carry its own row id, not the id of the last
			// notification posted.
			Intent open = shadowOf(shadowOf(nm).getNotification((int) id).contentIntent).getSavedIntent();
			assertEquals(id, open.getLongExtra("id", 0));
		}
	}

	@Test
	public void serviceTrimsTheOldestFinishedRowsBeyondAThousand() throws Exception {
		// 1002 finished rows with lastmod 0 to 1001; trimming to 1000 removes lastmod 0 and 1,
		// leaving 2 as the oldest.
		for (int i = 0; i < 1002; i++) row("f" + i + "-1.apk", 200, 2, i);
		Robolectric.buildService(DownloadService.class).create();
		for (int i = 0; i < 250 && count() > 1000; i++) Thread.sleep(20);
		try (Cursor c = db.query(0, new String[]{"min(lastmod)", "count(*)"}, null, null, null)) {
			c.moveToFirst();
			assertEquals(2, c.getLong(0));
			assertEquals(1000, c.getInt(1));
		}
	}
}
