/*
 * Turns a collection of DownloadInfo rows into system notifications posted through SystemFacade.
 * updateNotification runs two passes. Active downloads (status 100 to 199, not hidden) are grouped
 * by package and each group shows progress, a retry prompt on error, or is cancelled and hidden
 * when paused. Completed downloads that asked to notify on completion get a finished or failed
 * notification, and tapping it broadcasts to DownloadReceiver. Progress builders are kept between
 * calls so an ongoing notification is updated in place. On success the HttpDownloadListener held
 * by DownloadManager is told on the main handler and then cleared.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader.HttpDownloadListener;

import java.util.Collection;
import java.util.HashMap;

class DownloadNotification {

    Context mContext;
    private SystemFacade mSystemFacade;
    static final String WHERE_COMPLETED = "status >= '200' AND visibility == '1'";
    static final String WHERE_RUNNING = "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";
    private static final String TAG = "DownloadNotification";

    /**
     * Cached across calls so each progress refresh reuses one builder: the compat one before Oreo,
     * the channel-based one from Oreo on.
     */
    NotificationCompat.Builder downloadingBuilder;
    Notification.Builder oreoDownloadingBuilder;

    /**
     * Sums all active downloads of one package into one progress notification; the fields other
     * than the totals and titles come from the first download seen.
     */
    static class NotificationItem {
        int mId;
        String mPackageName;
        String mDescription;
        long mTotalCurrent = 0;
        /**
         * Becomes -1 as soon as any download in the group has an unknown size, and stays -1 after
         * that.
         */
        long mTotalTotal = 0;
        int mTitleCount = 0;
        int mControl = 0;
        String mVersion = "";
        String mUri = "";
        /**
         * Only the first two titles are stored; mTitleCount keeps counting past two.
         */
        String[] mTitles = new String[2];

        /**
         * Example: adding ("a", 50, 100) and then ("b", 20, 0) gives current 70 and total -1, and
         * a later known size cannot undo the -1. A third title raises the count to 3 but is not
         * stored.
         */
        void addItem(String title, long currentBytes, long totalBytes) {
            mTotalCurrent += currentBytes;
            if (totalBytes <= 0 || mTotalTotal == -1) {
                mTotalTotal = -1;
            } else {
                mTotalTotal += totalBytes;
            }
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }
            mTitleCount++;
        }
    }

    /**
     * Keyed by package name and rebuilt from scratch on every active pass.
     */
    HashMap<String, NotificationItem> mNotifications;

    DownloadNotification(Context ctx, SystemFacade systemFacade) {

        mContext = ctx;
        mSystemFacade = systemFacade;
        mNotifications = new HashMap<String, NotificationItem>();

        // From Oreo on, notifications built with channel id "download" need this channel to exist;
        // IMPORTANCE_LOW keeps progress updates from making sound.
        if (AndroidVersion.hasOreo()) {
            NotificationChannel downloadChannel = new NotificationChannel("download", "下载进度通知", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(downloadChannel);
        }
    }

    /**
     * Active notifications are refreshed first, then completed ones. Both are posted by download
     * id, so posting again under the same id replaces the earlier notification.
     */
    public void updateNotification(Collection<DownloadInfo> downloads) {
        updateActiveNotification(downloads);
        updateCompletedNotification(downloads);
    }

    private void updateActiveNotification(Collection<DownloadInfo> downloads) {
        /*
         * Collate the notifications
         */
        LogUtil.d(TAG, "updateActiveNotification called");
        // Cleared so that groups from a previous call are not counted twice.
        mNotifications.clear();
        for (DownloadInfo download : downloads) {
            if (!isActiveAndVisible(download)) {
                continue;
            }
            String pckg = download.mPackage;
            long max = download.mTotalBytes;
            long progress = download.mCurrentBytes;
            long id = download.mId;
            String title = download.mTitle;
            // An empty or missing title falls back to the app name.
            if (title == null || title.length() == 0) {
                title = CommonUtil.getAppName();
            }
            // A group's id, description, control, uri and version come only from its first
            // download; later downloads add only bytes and a title.
            if (mNotifications.containsKey(pckg)) {
                NotificationItem item = mNotifications.get(pckg);
                item.addItem(title, progress, max);
            } else {
                NotificationItem item = new NotificationItem();
                item.mId = (int) id;
                item.mPackageName = pckg;
                item.mDescription = download.mDescription;
                item.mControl = download.mControl;
                item.mUri = download.mUri;
                item.mVersion = download.mVersion;
                item.addItem(title, progress, max);
                mNotifications.put(pckg, item);
            }
        }

        /*
         * Add the notifications
         */
        for (NotificationItem item : mNotifications.values()) {
            Log.d(TAG, "current mControl is:" + item.mControl);
            // The default branch is written first but still runs only when neither case label
            // matches, and it ends with break, so nothing falls through.
            switch (item.mControl)
            {
                // any control other than paused or error: show progress
                default:
                    Log.d(TAG, "updateActiveNotification run called");
                    Notification n;
                    // Tapping the progress notification brings up the app's launcher activity.
                    Intent intent = getUpgradingIntent();

                    if (AndroidVersion.hasOreo()) {
                        if (oreoDownloadingBuilder == null){
                            oreoDownloadingBuilder = new Notification.Builder(mContext, "download");
                        }
                        oreoDownloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(),
                                CommonUtil.getResId("notification_large", "drawable")));
                        oreoDownloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        // Example: with titles A, B and C, the title starts as "A, B", the badge
                        // number is 3, and a localized remainder with the count 1 (3 − 2) is
                        // appended.
                        StringBuilder title = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount > 1) {
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            oreoDownloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                String heading = CommonUtil.getDefaulLanguage(
                                        "还有 ", "There is ");
                                String tailing = CommonUtil.getDefaulLanguage(
                                        " 项", " project");
                                title.append(
                                        heading + (item.mTitleCount - 2) + tailing);
                            }
                        } else {
                            oreoDownloadingBuilder.setContentText(item.mDescription);
                        }
                        oreoDownloadingBuilder.setContentTitle(title);
                        // Example: 50 of 200 bytes gives a bar at 25 of 100; with an unknown size
                        // (total -1) the bar stays at 0.
                        oreoDownloadingBuilder.setProgress(100, percent(item.mTotalTotal, item.mTotalCurrent), false);
                        // Apart from returning the text, getDownloadingText also pushes the
                        // percentage to the download listener.
                        oreoDownloadingBuilder.setContentText(getDownloadingText(item.mTotalTotal, item.mTotalCurrent));
                        // Ongoing, so the user cannot swipe it away while the download runs.
                        oreoDownloadingBuilder.setOngoing(true);
                        oreoDownloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                        n = oreoDownloadingBuilder.build();
                    } else {

                        if (downloadingBuilder == null){
                            downloadingBuilder = new NotificationCompat.Builder(mContext);
                        }
                        downloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(),
                                CommonUtil.getResId("notification_large", "drawable")));
                        downloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        StringBuilder title = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount > 1) {
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            downloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                String heading = CommonUtil.getDefaulLanguage(
                                        "还有 ", "There is ");
                                String tailing = CommonUtil.getDefaulLanguage(
                                        " 项", " project");
                                title.append(
                                        heading + (item.mTitleCount - 2) + tailing);
                            }
                        } else {
                            downloadingBuilder.setContentText(item.mDescription);
                        }
                        downloadingBuilder.setContentTitle(title);
                        downloadingBuilder.setProgress(100, percent(item.mTotalTotal, item.mTotalCurrent), false);
                        downloadingBuilder.setContentText(getDownloadingText(item.mTotalTotal, item.mTotalCurrent));
                        downloadingBuilder.setOngoing(true);
                        downloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                        n = downloadingBuilder.build();
                    }
                    // Posted under the group's first download id, so later passes replace this
                    // notification.
                    mSystemFacade.postNotification(item.mId, n);
                    break;

                // error: offer a retry
                case Downloads.CONTROL_ERROR:
                    Log.d(TAG, "updateActiveNotification error called");
                    // The retry tap sends this action, which DownloadReceiver handles by starting
                    // DownloadService.
                    Intent retryIntent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
                    retryIntent.putExtra("uri", item.mUri);
                    retryIntent.putExtra("version", item.mVersion);
                    Notification upgradeNotification = null;
                    if (AndroidVersion.hasOreo()) {
                        Notification.Builder upgradeBuilder = new Notification.Builder(mContext, "download");
                        upgradeBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(),
                                CommonUtil.getResId("notification_large", "drawable")));
                        upgradeBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        upgradeBuilder.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        upgradeBuilder.setWhen(mSystemFacade.currentTimeMillis());
                        upgradeBuilder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        upgradeNotification = upgradeBuilder.build();
                    } else {

                        NotificationCompat.Builder upgradeBuilder = new NotificationCompat.Builder(mContext);
                        upgradeBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(),
                                CommonUtil.getResId("notification_large", "drawable")));
                        upgradeBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        upgradeBuilder.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        upgradeBuilder.setWhen(mSystemFacade.currentTimeMillis());
                        upgradeBuilder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        upgradeNotification = upgradeBuilder.build();
                    }
                    mSystemFacade.postNotification(item.mId, upgradeNotification);
                    break;

                // paused: drop the notification and hide the download
                case Downloads.CONTROL_PAUSED:
                    // Marking the row hidden makes isActiveAndVisible skip it on later passes, so
                    // the cancelled notification is not posted again.
                    mSystemFacade.cancelNotification(item.mId);
                    ContentValues values = new ContentValues();
                    values.put("visibility", Downloads.VISIBILITY_HIDDEN);
                    DownloadDatabase.getInstance().update(item.mId, values, null, null);
                    break;
            }

        }
    }

    /**
     * Copies only the component of the package's launch intent into a fresh MAIN/LAUNCHER intent.
     */
    private Intent getUpgradingIntent(){
        Context context = MobileSDK.getContext();
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(CommonUtil.getAppPackage());

        Intent intent = new Intent();
        intent.setComponent(launchIntent.getComponent());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Every completed download that asked to be notified is posted again on each call, until the
     * receiver marks it hidden.
     */
    private void updateCompletedNotification(Collection<DownloadInfo> downloads) {
        for (DownloadInfo download : downloads) {
            if (!isCompleteAndVisible(download)) {
                continue;
            }
            createNotification(download);
        }
    }

    /**
     * A failed download links to the hide action; a successful one first tells the listener,
     * clears the stored "download_id", and links to the open action. Both intents name
     * DownloadReceiver explicitly and carry the download id.
     */
    private void createNotification(DownloadInfo download) {
        Log.d(TAG, "createNotification method called");
        long id = download.mId;
        String caption;
        String title = download.mTitle;
        if (title == null || title.length() == 0) {
            title = CommonUtil.getDefaulLanguage("未命名", "Unnamed");
        }
        Intent intent;

        Notification n;
        if (Downloads.isStatusError(download.mStatus)) {
            caption = CommonUtil.getDefaulLanguage("下载失败", "Download Failed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_HIDE");
        } else {
            if (download.mFileName != null) {
                // Runs on MobileSDK.handler's thread instead of the caller's, and captures the
                // download so its file name and id reach onCompleted.
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Told once: each later pass shows the completed row again.
                        HttpDownloadListener listener = DownloadManager.mHttpDownloadListener;
                        DownloadManager.mHttpDownloadListener = null;
                        if (listener != null) {
                            listener.onCompleted(download.mFileName, download.mId);
                        }
                    }
                });

            }
            ShareUtil.clear("download_id");
            caption = CommonUtil.getDefaulLanguage("下载完成", "Download Completed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN");

        }
        // An explicit component, so only DownloadReceiver in this app gets the broadcast.
        intent.setClassName(mContext.getPackageName(),
                DownloadReceiver.class.getName());
        intent.putExtra("id", id);

        if (AndroidVersion.hasOreo()) {
            Notification.Builder builder = new Notification.Builder(mContext, "download");
            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    mContext.getResources(),
                    CommonUtil.getResId("notification_large", "drawable")));
            // The notification shows the row's last-modified time, not the time of posting.
            builder.setWhen(download.mLastMod);
            builder.setContentTitle(title).setContentText(caption)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, PendingIntent.FLAG_IMMUTABLE));
            n = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    mContext.getResources(),
                    CommonUtil.getResId("notification_large", "drawable")));
            builder.setWhen(download.mLastMod);
            builder.setContentTitle(title).setContentText(caption)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, PendingIntent.FLAG_IMMUTABLE));
            n = builder.build();
        }
        mSystemFacade.postNotification(download.mId, n);
    }

    /**
     * True for statuses 100 to 199 unless the row is marked hidden.
     */
    private boolean isActiveAndVisible(DownloadInfo download) {
        return 100 <= download.mStatus
                && download.mStatus < 200
                && download.mVisibility != Downloads.VISIBILITY_HIDDEN;
    }

    /**
     * Any status of 200 or above counts, including errors, but only when the row asked for a
     * notification on completion.
     */
    private boolean isCompleteAndVisible(DownloadInfo download) {
        if (download.mStatus < 200) {
            return false;
        }
        if (download.mVisibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when the size is unknown, without calling the listener. Otherwise it reports the
     * percentage to onProgress with a second argument of 0 and returns it, e.g. "25%".
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        int progress = percent(totalBytes, currentBytes);
        if (DownloadManager.mHttpDownloadListener != null) {
            DownloadManager.mHttpDownloadListener.onProgress(progress, 0);
        }
        return progress + "%";
    }

    /** How much of the download has arrived, in percent; 0 while its size is unknown. */
    private static int percent(long totalBytes, long currentBytes) {
        // Integer division rounds down: 199 of 200 bytes gives 99, and 100 appears only when every
        // byte is in.
        return totalBytes <= 0 ? 0 : (int) (currentBytes * 100 / totalBytes);
    }
}
