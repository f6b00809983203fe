/*
 * Runs the full check-and-upgrade flow for an activity. A fresh ApkUpgrader checks the URL. A
 * newer version leads either to the upgrade dialog or, if a download is already running, straight
 * to downloadNewVersion. Every other outcome is reported as a single message to an optional
 * CheckUpdateListener. The class also deletes the cached package for a version, and its download
 * record, on a background thread.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import java.io.File;

public class VersionUtil {
	
	public static final String TAG = "VersionUtil";
	public static final String FOLDER = Environment.DIRECTORY_DOWNLOADS;
	
	public static void checkNewVersion(Activity activity, String url) {
		doCheck(activity, url, null);
	}
	
	public static void checkNewVersion(final Activity activity, String url, final CheckUpdateListener listener) {
		doCheck(activity, url, listener);
	}

	private static void doCheck(final Activity activity, String url, final CheckUpdateListener listener) {
		final ApkUpgrader apkUpgrader = new ApkUpgrader();
		apkUpgrader.setUpgradeListener(new UpgradeListener() {

			@Override
			public void onCheckFinish(boolean isFoundNewVersion, final UpgradeInfo upgradeInfo) {
				if (isFoundNewVersion) {
					LogUtil.i(TAG, "check finished. has new version");

					// Dialog work is posted to the UI thread, because the check result arrives
					// from the HTTP callback.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// If DownloadService is already downloading, the code goes to
							// downloadNewVersion to pick up the existing download status instead
							// of asking the user again.
							if (DownloadService.isDownloading) {
								apkUpgrader.downloadNewVersion(activity, upgradeInfo);
							} else {
								apkUpgrader.showUpgradeDialog(activity, upgradeInfo);
							}
						}
					});

				} else {
					LogUtil.i(TAG, "check finished. is latest version already");

					// The up-to-date case still removes any downloaded package for the reported
					// version, so an old APK file does not linger.
					clearCacheFiles(upgradeInfo);
					// This is the already-latest text that parseCheckResult attached.
					String msg = upgradeInfo.getMessage();
					if (listener != null) {
						listener.onCheckFinished(msg);
					}
				}
			}

			@Override
			public void onUpgradeFinish(String message) {
				LogUtil.i(TAG, "upgrade finish. msg is " + message);
				
				// Error, ignore and interruption messages reach the same onCheckFinished callback
				// as the up-to-date message, so the listener cannot tell them apart by the method
				// alone.
				if (listener != null) {
					listener.onCheckFinished(message);
				}
			}
		});
		apkUpgrader.checkForNewVersion(url);
	}


	static void clearCacheFiles(final UpgradeInfo upgradeInfo) {
		// Returns at once when external storage is not mounted.
		if (!CommonUtil.isMountedSDCard()) {
			return;
		}

		// The file delete and the provider delete run on a new thread, so this method returns
		// before they finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String downloadFilePath = Helpers.getDownloadDir() + "/" +
							Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
					LogUtil.d(TAG, "downloadFilePath is:" + downloadFilePath);
					File deleteFile = new File(downloadFilePath);
					if (deleteFile.exists()) {
						boolean deleteFileResult = deleteFile.delete();
						LogUtil.d(TAG, "method clearCacheFiles delete file result is:" + deleteFileResult);
						// The download row whose _data column matches the file path is removed
						// only when the file itself was deleted.
						if (deleteFileResult) {
							ContentResolver resolver = MobileSDK.getContext().getContentResolver();
							int deleteRows = resolver.delete(Downloads.ALL_DOWNLOADS_CONTENT_URI,
									Helpers.getWhereClauseForData("_data"),
									Helpers.getWhereArgsForData(downloadFilePath));
							LogUtil.d(TAG, "method clearCacheFiles delete database data rows is:" + deleteRows);
						}
					} else {
						LogUtil.d(TAG, deleteFile + " not exists.");
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "method clearCacheFiles occurred an exception, and message is:" + e.getMessage(), e);
				}
			}
		}).start();
	}
	
}
