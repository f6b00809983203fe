/*
 * Runs an in-app update flow: it fetches a JSON version descriptor over HTTP, compares its version
 * with the installed app's, and reports the result through an UpgradeListener. When the caller
 * then shows the upgrade dialog, the confirm button sends the user to a store page, to the TapTap
 * update call, or to a direct APK download through the DownloadManager singleton, depending on the
 * update type. Download progress, failure and completion come back through the static
 * HttpDownloadListener slot on DownloadManager. Those events drive a progress dialog, then a retry
 * dialog or an install dialog. The listener must be set before any check or download, because
 * every final outcome calls it with no null check.
 */
package com.snail.mobilesdk.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.snail.mobilesdk.upgrade.downloadManager.RealSystemFacade;
import com.snail.mobilesdk.upgrade.downloadManager.SystemFacade;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpgrader {

	public static final String TAG = "ApkUpgrader";
	private int download_status = 0;
	private UpgradeListener mUpgradeListener;
	/**
	 * Receiver registered while a retry dialog is open. It is kept here so it can be unregistered
	 * before the next download attempt or when the user ignores the retry, so at most one is
	 * registered at a time.
	 */
	private RetryDownloadReceiver mRetryDownloadReceiver = null;

	/**
	 * Http下载监听器
	 *
	 */
	public interface HttpDownloadListener {
		/**
		 * progress goes straight to ProgressDialog.setProgress, so it is read on that dialog's
		 * default 0–100 scale; speed is not used in this class.
		 */
		void onProgress(int progress, int speed);

		void onFailure(String url, Throwable e);

		/**
		 * dest is the path of the finished file and is passed unchanged to installNewVersion.
		 */
		void onCompleted(String dest, long id);
	}

	/**
	 * 真正开始执行版本检查，获取APP的版本信息
	 * @param address
	 */
	public void checkForNewVersion(String address) {
		// A null or empty address ends the flow at once with the address_is_empty message, and no
		// request is sent.
		if (!TextUtils.isEmpty(address)) {
			HttpUtil.get(address, new HttpUtil.HttpCallbackListener() {

				@Override
				public void onSuccess(String response) {
					// The raw body goes to LogPoster before parsing, so a malformed reply is still
					// recorded.
					LogPoster.getInstance().postLog(response);
					parseCheckResult(response);
				}

				@Override
				public void onFailure(String url, Throwable e) {
					e.printStackTrace();
					// Network failures end the flow through onUpgradeFinish and never reach
					// onCheckFinish.
					notifyUpgradeFinish("network_error");
				}
			});
		} else {
			notifyUpgradeFinish("address_is_empty");
		}
	}

	/**
	 * 显示版本更新弹出框
	 * @param activity
	 * @param upgradeInfo
	 */
	public void showUpgradeDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
		final StringBuilder sb = new StringBuilder();
		sb.append(CommonUtil.getString("upgrade", "find_new")).append(" ");
		sb.append(upgradeInfo.getAppVersion()).append(" ,");
		if (upgradeInfo.isForce()) {
			sb.append(CommonUtil.getString("upgrade", "please_update"));
		} else {
			sb.append(CommonUtil.getString("upgrade", "is_update"));
		}
		sb.append("\n");
		sb.append(upgradeInfo.getAppInfo());
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(CommonUtil.getString("upgrade", "update_title"));
		dialog.setMessage(sb.toString());
		// Not cancelable, so the back key cannot close it; for a forced update the confirm button
		// is the only way out.
		dialog.setCancelable(false);
		// The listener is null here and the real one is attached after show(), so a tap does not
		// auto-dismiss the dialog and it stays up while permissions are requested.
		dialog.setPositiveButton(CommonUtil.getString("upgrade", "confirm"), null);
		
		if(!upgradeInfo.isForce()) {
			dialog.setNegativeButton(CommonUtil.getString("upgrade", "ignore"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							notifyUpgradeFinish("ignore");
						}
				    }
			);
		}
		final AlertDialog rDialog = dialog.create();
		
		rDialog.show();

		// getButton is called only after show(), because the button does not exist before the
		// dialog is shown.
		rDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				boolean canInstall = false;
				// Only on API 26 to 32 are the storage permission and the per-app
				// install-unknown-apps grant checked; all other versions start the download
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					canInstall = activity.getPackageManager().canRequestPackageInstalls();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					if (CommonUtil.checkPermissionGranted(permission) && canInstall) {
						//具有权限
						rDialog.dismiss();
						startDownload(rDialog, upgradeInfo, activity);
					} else {
						if (!CommonUtil.checkPermissionGranted(permission)) {
							//请求权限
							final boolean finalCanInstall = canInstall;
							// On grant, the download starts only if the install grant was already
							// present when the button was tapped, since finalCanInstall is
							// captured at that moment.
							CommonUtil.requestPermission(activity, permission, new PermissionListener() {
								@Override
								public void onGranted(String permission) {
									if (finalCanInstall) {
										rDialog.dismiss();
										startDownload(rDialog, upgradeInfo, activity);
									}
								}

								@Override
								public void onDenied(String permission) {
									Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "permission_denied"), Toast.LENGTH_SHORT).show();
								}
							});
						}
						// Without the install grant, a prompt opens the system screen that lets
						// this package install apps; the download is not started from here.
						if (!canInstall) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
							alertDialog.setTitle("提示");
							alertDialog.setMessage("请前往设置中开启安装应用所需的权限");
							alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri packageUri = Uri.parse("package:" + activity.getPackageName());
									Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
									activity.startActivityForResult(intent, 1);
								}
							});
							alertDialog.show();
						}
					}
				} else {
					rDialog.dismiss();
					startDownload(rDialog ,upgradeInfo, activity);
				}
			}
		});
		
	}

	/**
	 * 执行开启下载操作
	 * @param dialog
	 * @param upgradeInfo
	 * @param activity
	 */
	private void startDownload(DialogInterface dialog, UpgradeInfo upgradeInfo, Activity activity) {
		// 0: Google Play, 2: TapTap, 其他: 直接下载APK
		if (upgradeInfo.getUpdateType() == 0) {
			forwardToGooglePlay(activity, upgradeInfo.getAppPath());

			// For a forced update the host activity is finished after the handoff to the store, so
			// the old version is not left running.
			if (upgradeInfo.isForce()) {
				activity.finish();
			}

		} else if (upgradeInfo.getUpdateType() == 2) {
			forwardToTapTapStore(activity);

			if (upgradeInfo.isForce()) {
				activity.finish();
			}

		} else {
			// Any other type, including the default 1 set by parseCheckResult, downloads the APK
			// directly and closes the upgrade dialog.
			downloadNewVersion(activity, upgradeInfo);
			dialog.dismiss();
		}
	}
	
	/**
	 * 检查更新返回的数据，得出是否有最新版本
	 * @param result
	 */
	private void parseCheckResult(String result) {
		try {
			LogUtil.i(TAG, "parse check new version: " + result);

			// A missing or mistyped appversion, isforce, apppath or appvinfo key throws
			// JSONException, which is caught below and reported as unknown_error.
			JSONObject dataObject = new JSONObject(result);
			String newVersion = dataObject.getString("appversion");
			boolean isForce = dataObject.getBoolean("isforce");
			String appPath = dataObject.getString("apppath");
			String appInfo = dataObject.getString("appvinfo");

			// updatetype is optional; when it is absent the value stays 1, which is the
			// direct-download path.
			int updateType = 1;
			if (dataObject.has("updatetype")) {
				updateType = dataObject.getInt("updatetype");
			}

			String currentVersion = CommonUtil.getAppVersion();
			
			// Without the installed version there is nothing to compare against, so the flow ends
			// here.
			if(currentVersion == null) {
				notifyUpgradeFinish("get_app_version_failed");
				return;
			}
			
			UpgradeInfo upgradeInfo = new UpgradeInfo();
			upgradeInfo.setAppInfo(appInfo);
			upgradeInfo.setAppPath(appPath);
			upgradeInfo.setAppVersion(newVersion);
			upgradeInfo.setIsForce(isForce);
			upgradeInfo.setUpdateType(updateType);
			// Only a strictly higher version counts as new. An equal or lower version calls
			// onCheckFinish(false) with the already-latest text set as the message.
			if (hasNewVersion(currentVersion, newVersion)) {
				mUpgradeListener.onCheckFinish(true, upgradeInfo);
			} else {
				String isAlreadyLatest = CommonUtil.getString("upgrade" ,"is_already_latest");
				upgradeInfo.setMessage(isAlreadyLatest);
				mUpgradeListener.onCheckFinish(false, upgradeInfo);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			notifyUpgradeFinish("unknown_error");
		}
		
	}

	/**
	 * appPath is opened as a VIEW intent, so for update type 0 it must be a URI that some
	 * installed app can handle; otherwise startActivity throws ActivityNotFoundException.
	 */
	public void forwardToGooglePlay(Activity activity, String updateUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(updateUrl));
		activity.startActivity(intent);
	}

	/**
	 * Cancelling the TapTap update finishes the activity, whether or not the update was forced.
	 */
	public void forwardToTapTapStore(Activity activity) {
		TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
			
			@Override
			public void onCancel() {
				activity.finish();
			}
		});
	}

	/**
	 * 执行开始下载APK
	 * @param activity
	 * @param upgradeInfo
	 */
	public void downloadNewVersion(Activity activity, UpgradeInfo upgradeInfo) {
		// Any receiver left from an earlier retry dialog is removed before a new attempt, so
		// repeated retries do not stack registrations.
		if (mRetryDownloadReceiver != null) {
			MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
			mRetryDownloadReceiver = null;
		}
		
		// With no mounted external storage, this returns after a toast only, and the listener is
		// not notified.
		if(!CommonUtil.isMountedSDCard()) {
			Toast.makeText(MobileSDK.getContext(), 
					CommonUtil.getString("upgrade", "sdcard_not_found"), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		String fileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());

		DownloadManager downloadManager = DownloadManager.getInstance();
		// The status for this file name decides the branch: install it, resume it, start a fresh
		// download, or report an error.
		int status = downloadManager.checkDownloadStatus(fileName);

		switch (status) {
			case DownloadManager.STATUS_DONE: // 文件已下载完成
				// The file is already complete, so the code skips straight to the install prompt,
				// using the download directory plus the same file name.
				installNewVersion(activity, Helpers.getDownloadDir() + "/" + fileName);
				break;
			case DownloadManager.STATUS_UNFINISHED: // 继续未完成的下载
				long id = downloadManager.getCurrentDownloadId();
				downloadManager.resumeDownload(id);
				createDownloadProgressDialog(activity, upgradeInfo);
				break;
			case DownloadManager.STATUS_NO_RECORD: // 没有下载记录，重新下载
				// Leftover incomplete downloads are cleared before a fresh download starts.
				downloadManager.clearUnCompletedDownloads();
				downloadManager.startDownload(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
				createDownloadProgressDialog(activity, upgradeInfo);
				break;
			case DownloadManager.STATUS_ABNORMAL: // 状态异常
				// An abnormal status only shows a toast; the listener is not called.
				Toast.makeText(MobileSDK.getContext(),
						CommonUtil.getString("upgrade", "unknown_error"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	/**
	 * 创建一个下载进度框
	 * @param activity
	 * @param upgradeInfo
	 */
	private void createDownloadProgressDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(CommonUtil.getString("upgrade", "downloading"));
		progressDialog.setMessage(CommonUtil.getString("upgrade", "current_progress"));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Forced updates cannot be backed out of, so the download cannot be interrupted. Optional
		// ones can, and backing out triggers the dismiss handler below.
		if(upgradeInfo.isForce()) {
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(true);
		}

		// This is stored in a static field, so only the most recently created dialog receives
		// download events.
		DownloadManager.mHttpDownloadListener = new HttpDownloadListener() {
			@Override
			public void onProgress(int progress, int speed) {
				progressDialog.setProgress(progress);
			}

			@Override
			public void onFailure(String url, Throwable e) {
				// The dismiss listener is cleared first, so closing the dialog on failure or
				// completion is not treated as a user interruption that pauses the download.
				progressDialog.setOnDismissListener(null);
				progressDialog.dismiss();
				// On failure, a retry dialog replaces the progress dialog.
				retryDownload(activity, upgradeInfo);
				LogUtil.e(TAG, e.getMessage(), e);
			}

			@Override
			public void onCompleted(String dest, long id) {
				progressDialog.setOnDismissListener(null);
				progressDialog.dismiss();
				installNewVersion(activity, dest);
			}
		};

		progressDialog.show();
	
		// Attached after show() and removed by the failure and completion paths, so in practice it
		// handles the user backing out.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DownloadManager downloadManager = DownloadManager.getInstance();
				long downloadId = downloadManager.getCurrentDownloadId();
				// An id of -1 means there is no current download, and a completed download is left
				// alone. Otherwise the saved download_id is cleared, the download is paused, and
				// the flow is reported as interrupted.
				if (downloadId != -1 && !downloadManager.isDownloadCompleted(downloadId)) {
					ShareUtil.clear("download_id");
					downloadManager.pauseDownload(downloadId);
					notifyUpgradeFinish("interrupted");
				}
			}
		});
	}

	/**
	 * 重试下载的广播接收器
	 */
	public class RetryDownloadReceiver extends BroadcastReceiver {

		/**
		 * The retry dialog to close when the retry broadcast arrives.
		 */
		private AlertDialog mAlertDialog;
		private Activity mActivity;
		private UpgradeInfo mUpgradeInfo;

		public RetryDownloadReceiver(AlertDialog alertDialog, Activity activity, UpgradeInfo upgradeInfo) {
			mActivity = activity;
			mAlertDialog = alertDialog;
			mUpgradeInfo = upgradeInfo;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "RetryDownloadReceiver in ApkUpgrader onReceive");
			mAlertDialog.dismiss();
			downloadNewVersion(mActivity, mUpgradeInfo);
		}
	}

	/**
	 * 重试下载
	 * @param activity
	 * @param upgradeInfo
	 */
	private void retryDownload(final Activity activity, final UpgradeInfo upgradeInfo) {

		final SystemFacade systemFacade = RealSystemFacade.getInstance();

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(CommonUtil.getString("upgrade", "warning"));
		dialog.setMessage(CommonUtil.getString("upgrade", "download_error_msg"));
		dialog.setCancelable(false);

		dialog.setPositiveButton(CommonUtil.getString("upgrade", "try_again"),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Try again goes back through downloadNewVersion, which checks the stored
					// status again and unregisters the retry receiver.
					downloadNewVersion(activity, upgradeInfo);
				}
			});

		// Forced updates get no ignore button, so retrying is the only choice.
		if (!upgradeInfo.isForce()) {
			dialog.setNegativeButton(CommonUtil.getString("upgrade", "ignore"),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					long downloadId = DownloadManager.getInstance().getCurrentDownloadId();
					// Ignoring cancels the notification for the current download and unregisters
					// the receiver before the flow ends.
					systemFacade.cancelNotification(downloadId);

					if (mRetryDownloadReceiver != null) {
						MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
						mRetryDownloadReceiver = null;
					}
					dialog.dismiss();
					notifyUpgradeFinish("ignore");
				}
			});
		}

		IntentFilter filter = new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
		// dialog.show() returns the shown AlertDialog, which the receiver keeps so a broadcast can
		// close it. The receiver is registered on the same MobileSDK context later used to
		// unregister it.
		mRetryDownloadReceiver = new RetryDownloadReceiver(dialog.show(), activity, upgradeInfo);
		MobileSDK.getContext().registerReceiver(mRetryDownloadReceiver, filter);

	}

	/**
	 * 安装下载好的版本
	 * @param activity
	 * @param filePath  下载文件地址
	 */
	private void installNewVersion(final Activity activity, final String filePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(CommonUtil.getString("upgrade", "completed"));
		builder.setMessage(CommonUtil.getString("upgrade", "completed_message"));
		builder.setCancelable(false);
		// The listener is null here and replaced in onShow, so tapping install does not close the
		// dialog and the installer can be opened again.
		builder.setPositiveButton(CommonUtil.getString("upgrade", "install"), null);

		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SystemFacade systemFacade = RealSystemFacade.getInstance();
						// Download notifications are cleared before the installer is launched.
						systemFacade.cancelAllNotifications();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						File packageFile = new File(filePath);
						Uri uri;
						if (AndroidVersion.hasNougat()) {
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							uri = FileProvider.getUriForFile(MobileSDK.getContext(),
									CommonUtil.getAppPackage() + ".upgrade.fileprovider",
									packageFile);

						} else {
							uri = Uri.fromFile(packageFile);
						}
						intent.setDataAndType(
								uri,
								"application/vnd.android.package-archive"
						);
						// NEW_TASK lets the package installer start as its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		});
		alertDialog.show();
	}

	/**
	 * Compares the dot-separated numeric parts from left to right, treating missing parts as 0.
	 * For current 1.2 and new 1.2.1, the parts compare as 1=1, 2=2, then 0<1, so it returns true.
	 * For current 1.10 and new 1.9 it returns false, because 10>9. Equal versions and any
	 * non-numeric part, which throws and is logged, also give false.
	 */
	private boolean hasNewVersion(String currentVersion, String newVersion) {
		try {
			String[] currentVersionArray = currentVersion.split("\\.");
			String[] newVersionArray = newVersion.split("\\.");
			
			int newVer = 0;
			int curVer = 0;
			int max_array_len = Math.max(currentVersionArray.length, newVersionArray.length);
			for(int i = 0; i < max_array_len; i++) {
				if(i < currentVersionArray.length) {
					curVer = Integer.parseInt(currentVersionArray[i]);
				} else {
					curVer = 0;
				}
				
				if(i < newVersionArray.length) {
					newVer = Integer.parseInt(newVersionArray[i]);
				} else {
					newVer = 0;
				}
				
				if (newVer > curVer) {
					return true;
				} else if (newVer < curVer) {
					return false;
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return false;
	}
	
	
	/**
	 * The key is looked up in the upgrade string table first, so listeners receive display text
	 * rather than the key.
	 */
	private void notifyUpgradeFinish(String key) {
		String msg = CommonUtil.getString("upgrade", key);
		mUpgradeListener.onUpgradeFinish(msg);
	}

	/**
	 * Must be set before checkForNewVersion or downloadNewVersion are called.
	 */
	public void setUpgradeListener(UpgradeListener upgradeListener) {
		mUpgradeListener = upgradeListener;
	}
	
	
}
