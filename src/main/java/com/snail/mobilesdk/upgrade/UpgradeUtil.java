/*
 * Static entry points that run a version check or an APK download on a fresh ApkUpgrader and
 * translate its internal callbacks into the public listener interfaces.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;

import com.snail.mobilesdk.core.log.LogUtil;

public class UpgradeUtil {

	private static final String TAG = "UpgradeUtil";

	public static void checkNewVersion(final String url, final CheckUpgradeListener listener) {
		ApkUpgrader apkUpgrader = new ApkUpgrader();
		apkUpgrader.setUpgradeListener(new UpgradeListener() {

			@Override
			public void onCheckFinish(boolean newVersion, UpgradeInfo upgradeInfo) {
				// When no newer version exists, any cached package for the reported version is
				// deleted before the caller is told.
				if (!newVersion) {
					VersionUtil.clearCacheFiles(upgradeInfo);
				}
				if (listener != null) {
					listener.onCheckFinished(newVersion, upgradeInfo);
				}
			}

			// Check failures such as network, parse or empty-address errors arrive here and are
			// dropped, so the listener hears only about completed checks.
			@Override
			public void onUpgradeFinish(String msg) {
				
			}
		});
		apkUpgrader.checkForNewVersion(url);
	}

	public static void startDownloadAPK(final Activity activity, final UpgradeInfo upgradeInfo, final DownloadStatusListener listener) {
		// The download path shows dialogs and toasts, so it is posted to the activity's UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ApkUpgrader apkUpgrader = new ApkUpgrader();
				apkUpgrader.setUpgradeListener(new UpgradeListener() {

					@Override
					public void onCheckFinish(boolean isFoundNewVersion, UpgradeInfo upgradeInfo) {

					}

					@Override
					public void onUpgradeFinish(String message) {
						LogUtil.i(TAG, "upgrade finish. msg is " + message);

						if (listener != null) {
							listener.onDownloadStop(message);
						}
					}
				});
				apkUpgrader.downloadNewVersion(activity, upgradeInfo);
			}
		});
	}
	
}
