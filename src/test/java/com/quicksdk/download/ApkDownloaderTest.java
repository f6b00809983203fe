/*
 * Runs ApkDownloader against the local StubServer and checks the handler's message codes, the
 * saved file's size and the megabyte counters.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
	@Test
	public void downloadsTheFileWithProgressMessages() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> what = new ArrayList<>();
		// The handler records only each message's what code, in arrival order.
		ApkDownloader downloader = new ApkDownloader(activity, new Handler(Looper.getMainLooper(), m -> what.add(m.what)));

		downloader.startDownload("http://dl.channel.example/game.apk?size=1048576", "game.apk");
		// Polls up to 500 × 20 ms, about 10 s, until code 5 arrives. Each pass idles the main
		// looper so messages posted from the download thread reach the handler.
		for (int i = 0; i < 500 && !what.contains(5); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Integer.valueOf(2), what.get(0));
		assertEquals(Integer.valueOf(3), what.get(1));
		assertEquals(Integer.valueOf(5), what.get(what.size() - 1));
		assertEquals(1048576, new File(downloader.getDownloadDir(), "game.apk").length());
		// 1048576 bytes is exactly one megabyte of 1024 × 1024, so both counters read 1.
		assertEquals(1, downloader.getTotalMegabytes());
		assertEquals(1, downloader.getDownloadedMegabytes());
	}
}
