package com.snail.mobilesdk.upgrade;

import android.app.Activity;

import com.snail.mobilesdk.core.log.LogUtil;

public class UpgradeUtil {

	private static final String TAG = "UpgradeUtil";

	public static void checkNewVersion(final String url, final CheckUpgradeListener l) {
		ApkUpgrader apkUpgrader = new ApkUpgrader();
		apkUpgrader.setUpgradeListener(new UpgradeListener() {

			@Override
			public void onCheckFinish(boolean newVersion, UpgradeInfo upgradeInfo) {
				if (!newVersion) {
					VersionUtil.clearCacheFiles(upgradeInfo);
				}
				if (l != null) {
					l.onCheckFinished(newVersion, upgradeInfo);
				}
			}

			@Override
			public void onUpgradeFinish(String msg) {
				
			}
		});
		apkUpgrader.checkForNewVersion(url);
	}

	public static void startDownloadAPK(final Activity activity, final UpgradeInfo upgradeInfo, final DownloadStatusListener l) {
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

						if (l != null) {
							l.onDownloadStop(message);
						}
					}
				});
				apkUpgrader.downloadNewVersion(activity, upgradeInfo);
			}
		});
	}
	
}
