/*
 * Downloads a file from a URL on a background thread into a per-product folder and reports each
 * stage to the caller's Handler by message code: 2 once the size is known, 3 after every read, 5
 * on completion, 6 on cancel and 4 with the exception message on failure. Bytes go to a
 * timestamp-named file, which is renamed to the requested name only once the stream ends. The
 * volatile downloading flag stops a second start while one is running, and cancel() sets a flag
 * the copy loop checks after each chunk.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	private static final String TAG = "BaseLib U";
	private volatile boolean downloading = false;
	private volatile boolean cancelled = false;
	public String apkFileName = "";
	private String saveDir = "";
	private Activity activity;
	private int totalMegabytes = 0;
	private int downloadedMegabytes = 0;
	private Handler handler;

	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// The target folder is fixed at construction, so deleteApkFile and the rename both resolve
		// against this same directory.
		this.saveDir = getDownloadDir();
	}

	public final void startDownload(final String downloadUrl, final String apkName) {
		if (downloading)
			return;
		downloading = true;
		cancelled = false;
		new Thread() {
			public final void run() {
				try {
					ApkDownloader.this.downloading = true;

					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();

					int length = conn.getContentLength();
					// Integer division truncates, e.g. 5,000,000 bytes gives 4; an unknown length
					// of -1 gives 0.
					ApkDownloader.this.totalMegabytes = (length / 1024 / 1024);
					ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(2));

					InputStream is = conn.getInputStream();

					// The temporary name differs from apkName, so a half-written file never
					// carries the final name.
					ApkDownloader.this.apkFileName = (String.valueOf(System.currentTimeMillis()) + ".apk");
					File f_tmp = new File(ApkDownloader.this.saveDir, ApkDownloader.this.apkFileName);
					FileOutputStream fos = new FileOutputStream(f_tmp);

					int count = 0;
					byte[] buf = new byte[512];
					do {
						int numread = is.read(buf);
						if (numread > 0)
							count += numread;

						ApkDownloader.this.downloadedMegabytes = (count / 1024 / 1024);
						ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(3));
						// A read of -1 marks end of stream; only then is the file renamed and
						// message 5 sent.
						if (numread <= 0) {
							f_tmp.renameTo(new File(ApkDownloader.this.saveDir, apkName));
							ApkDownloader.this.handler.sendEmptyMessage(5);
							break;
						}
						fos.write(buf, 0, numread);
					}
					while (!ApkDownloader.this.cancelled);
					// After a cancel the partial temp file is deleted and the flag is reset, so
					// the next startDownload begins uncancelled.
					if (ApkDownloader.this.cancelled) {
						ApkDownloader.this.deleteApkFile();
						ApkDownloader.this.cancelled = false;
						ApkDownloader.this.handler.sendEmptyMessage(6);
					}
					fos.close();
					is.close();
				} catch (Exception ex) {
					Log.e("BaseLib U", "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(4, ex.getMessage()));
					ApkDownloader.this.deleteApkFile();
				} finally {
					Log.d("BaseLib U", "download finish");
					ApkDownloader.this.downloading = false;
				}
			}
		}
		.start();
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final int getDownloadedMegabytes() {
		return this.downloadedMegabytes;
	}

	public final int getTotalMegabytes() {
		return this.totalMegabytes;
	}

	private void deleteApkFile() {
		File apkFile = new File(this.saveDir, this.apkFileName);
		if (apkFile.exists())
			apkFile.delete();
	}

	/**
	 * Uses external storage when it is mounted, otherwise the activity's cache dir, and creates
	 * the folder if it is missing.
	 */
	public final String getDownloadDir() {
		String pCode = AppConfig.getInstance().getProductCode();
		String rFolderName = "/gameApk/" + pCode;
		String dir = "";
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory() + rFolderName;
		else {
			dir = this.activity.getCacheDir() + rFolderName;
		}

		File localFile = new File(dir);
		if (!localFile.exists()) {
			localFile.mkdirs();
		}
		Log.e("quicksdk", "path:" + dir);
		return dir;
	}
}
