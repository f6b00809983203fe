/*
 * Keeps an in-memory map of DownloadInfo objects in step with the rows of DownloadDatabase, and
 * starts, updates and removes downloads as those rows change. Every trigger, whether onCreate,
 * onStartCommand or the change-listener callback, goes through updateFromProvider.
 * updateFromProvider raises mPendingUpdate and starts a single UpdateThread if none is running.
 * The thread first trims old finished rows and deletes unrecorded cache files, then runs passes
 * until no request is pending. When it exits, it stops the service unless a download still needs
 * it, and arms an alarm for the soonest retry delay. RetryDownloadReceiver answers the retry
 * broadcast by resuming the current unfinished download.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName DownloadService
 * @Description 下载服务，用于更新下载管理器中的下载列表以及下载进度
 */

public class DownloadService extends Service implements DownloadChangeNotifier.DownloadChangeListener {
    private static final String TAG = "DownloadService";

    /**
     * Set true when each UpdateThread run begins, and back to false only just before that thread
     * calls stopSelf; a run that keeps the service alive leaves it true.
     */
    public static boolean isDownloading=false;

    private DownloadManagerContentObserver mObserver;

    SystemFacade mSystemFacade;

    /**
     * Tracked downloads keyed by database _id; in the code here only the update thread's passes
     * read or change it.
     */
    private Map<Long, DownloadInfo> mDownloads = new HashMap<Long, DownloadInfo>();

    /**
     * Raised under the service lock by updateFromProvider and lowered at the start of each pass,
     * so a request that arrives mid-pass causes one more pass instead of being lost.
     */
    private boolean mPendingUpdate;

    /**
     * Non-null while a thread is running; both the check and the reset happen under the service
     * monitor, so at most one thread exists at a time.
     */
    UpdateThread mUpdateThread;

    private DownloadNotification mNotifier;

    private RetryDownloadReceiver mRetryDownloadReceiver;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent i) {
        // The service is only started, never bound; any bind attempt throws.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "Service onCreate");
        // Register broadcast receiver
        IntentFilter filter = new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
        mRetryDownloadReceiver = new RetryDownloadReceiver();
        // Unregistered in onDestroy; this receiver handles broadcasts with the same retry action
        // string.
        registerReceiver(mRetryDownloadReceiver, filter);

        mSystemFacade = RealSystemFacade.getInstance();
        //添加表变化监听
        DownloadChangeNotifier.getInstance().addListener(this);
        // The notifier must exist before updateFromProvider below starts the thread that calls
        // updateNotification.
        mNotifier = new DownloadNotification(this, mSystemFacade);
        // Clears leftover notifications before the first pass; each pass then rebuilds them from
        // mDownloads.
        mSystemFacade.cancelAllNotifications();
        updateFromProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "on start command executed");
        updateFromProvider();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mRetryDownloadReceiver != null) {
            unregisterReceiver(mRetryDownloadReceiver);

        }
        // Undoes the addListener call made in onCreate, so that change callbacks stop reaching
        // this instance.
        DownloadChangeNotifier.getInstance().clearListeners();
        LogUtil.d(TAG, "Service onDestroy");
        super.onDestroy();
    }

    /**
     * Calls from any thread coalesce: if three requests arrive during one pass, the running thread
     * sees a single raised flag and runs exactly one more pass. A new thread is created only when
     * mUpdateThread is null.
     */
    private void updateFromProvider() {
        android.util.Log.d(TAG, "updateFromProvider called");
        synchronized (this) {
            mPendingUpdate = true;
            if (mUpdateThread == null) {
                mUpdateThread = new UpdateThread();
                mSystemFacade.startThread(mUpdateThread);
            }
        }
    }

    private class UpdateThread extends Thread {

        public UpdateThread() {
            super("Download Service");
        }

        /**
         * The first check always finds mPendingUpdate raised, because updateFromProvider sets it
         * under the same lock before starting the thread, so at least one pass runs.
         */
        public void run() {
            isDownloading = true;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Housekeeping runs once per thread start, not once per pass.
            trimDatabase();
            removeSpuriousFiles();
            boolean keepServiceAlive = false;
            long wakeUp;
            wakeUp = Long.MAX_VALUE;
            while (true) {
                synchronized (DownloadService.this) {
                    // Guards the ownership rule: only the thread stored in mUpdateThread may run
                    // passes.
                    if (mUpdateThread != this) {
                        throw new IllegalStateException("multiple UpdateThreads in DownloadService");
                    }
                    if (!mPendingUpdate) {
                        // Clearing the slot under the same lock that updateFromProvider checks
                        // means a later request starts a new thread rather than being dropped.
                        mUpdateThread = null;
                        if (!keepServiceAlive) {
                            android.util.Log.d(TAG, "service is killed!");
                            isDownloading = false;
                            stopSelf();
                        }
                        // Long.MAX_VALUE means no entry reported a positive delay in the last
                        // pass.
                        if (wakeUp != Long.MAX_VALUE) {
                            scheduleAlarm(wakeUp);
                        }
                        return;
                    }
                    // Lowered before reading the database, so a change made during the read sets
                    // it again and forces another pass.
                    mPendingUpdate = false;
                }

                long now = mSystemFacade.currentTimeMillis();
                keepServiceAlive = false;
                wakeUp = Long.MAX_VALUE;
                // Starts with every known id. Each row found in the cursor is removed from the
                // set, and whatever remains is deleted below; a pass the cursor breaks off deletes none.
                Set<Long> idsNoLongerInDatabase = new HashSet<Long>(mDownloads.keySet());
                Cursor cursor = null;
                String where = "(_id = ? )";
                // When a download_id is stored, only that row is queried. Every other tracked id
                // is then missing from the cursor and gets dropped from mDownloads below.
                long id = ShareUtil.read("download_id", -1L);
                android.util.Log.d(TAG, "id is:" + id);
                if (id != -1L) {
                    cursor = DownloadDatabase.getInstance().query(0L, null, where, new String[]{id + ""}, null);
                } else {
                    cursor = DownloadDatabase.getInstance().query(0L, null, null, null, null);
                }

                if (cursor == null) {
                    // The flag was already lowered, so unless a new request came in, the next loop
                    // check exits with keepServiceAlive false and stops the service.
                    continue;
                }


                try {
                    DownloadInfo.Reader reader = new DownloadInfo.Reader(
                            DownloadDatabase.getInstance(), cursor);
                    // Throws if the column is missing; the catch below then clears the deletion
                    // set for this pass.
                    int idColumn = cursor.getColumnIndexOrThrow("_id");

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        long downloadId = cursor.getLong(idColumn);
                        idsNoLongerInDatabase.remove(downloadId);
                        DownloadInfo info = mDownloads.get(downloadId);
                        if (info != null) {
                            updateDownload(reader, info, now);
                        } else {
                            info = insertDownload(reader, now);
                        }

                        // A return of 0 means act now and keeps the service alive. A positive
                        // value is a delay in milliseconds, and the smallest is kept: with 30000
                        // and 5000 the alarm fires at now plus 5000. Negative values are ignored.
                        long next = info.nextAction(now);
                        if (next == 0) {
                            keepServiceAlive = true;
                        } else if (next > 0 && next < wakeUp) {
                            wakeUp = next;
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d(TAG, "occurred an exception,and message is:" + e.getMessage());
                    LogUtil.e(TAG, e.getMessage(), e);
                    idsNoLongerInDatabase.clear();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // some memers of mDownloads that were not found in the cursor have been deleted.
                for (Long downloadId : idsNoLongerInDatabase) {
                    // Every id here came from mDownloads.keySet(), so deleteDownload always finds
                    // its entry.
                    deleteDownload(downloadId);
                }

                // 查看是否需要保持服务
                for (DownloadInfo info : mDownloads.values()) {
                    LogUtil.d(TAG, "run download value is:" + info.mControl + ", and download delete flag is:" + info.mDeleted);

                    // Any entry flagged deleted keeps the service alive after this pass.
                    if (info.mDeleted) {
                        keepServiceAlive = true;
                        break;
                    }
                }

                // 更新notification bar
                mNotifier.updateNotification(mDownloads.values());

                // Files of flagged entries are deleted on every pass after the notification
                // update, but the entries themselves stay in mDownloads.
                for (DownloadInfo info : mDownloads.values()) {
                    if (info.mDeleted) {
                        android.util.Log.d(TAG, "deleteFile method is called!");
                        Helpers.deleteFile(info.mId, info.mFileName, info.mMimeType);

                    }
                }
            }
        }

        /**
         * wakeUp is a delay, not a time; it is added to the current time, and RTC_WAKEUP wakes the
         * device when it fires. FLAG_IMMUTABLE is required for PendingIntents on recent Android
         * versions.
         */
        private void scheduleAlarm(long wakeUp) {
            AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarms == null) {
                return;
            }
            android.util.Log.v(TAG, "scheduling retry in " + wakeUp + "ms");

            Intent intent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
            // The explicit class name makes the alarm broadcast go to DownloadReceiver only.
            intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
            alarms.set(AlarmManager.RTC_WAKEUP, mSystemFacade.currentTimeMillis() + wakeUp,
                    PendingIntent.getBroadcast(DownloadService.this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        }

    }

    private class DownloadManagerContentObserver extends ContentObserver {

        public DownloadManagerContentObserver() {
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // observer.
            super(new Handler());
        }

        /**
         * Treats every content change as a request for another pass.
         */
        public void onChange(final boolean selfChange) {
            LogUtil.d(TAG, "Service ContentObserver received notification");
            updateFromProvider();
        }

    }

    /**
     * Lists the system download cache directory, skipping lost+found and recovery. It removes
     * every path still recorded in the _data column and deletes whatever is left. Matching is an
     * exact string comparison of File.getPath() against the stored value, so a row that stores the
     * same file under a different path string does not protect it.
     */
    private void removeSpuriousFiles() {
        File[] files = Environment.getDownloadCacheDirectory().listFiles();
        if (files == null) {
            return;
        }
        HashSet<String> fileSet = new HashSet<String>();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals("lost+found")) {
                continue;
            }
            if (files[i].getName().equalsIgnoreCase(
                    "recovery")) {  // 不是恢复目录
                continue;
            }
            fileSet.add(files[i].getPath());
        }
        // 获取下载列表，去掉fileSet中仍被记录的文件，剩下的则需要删除
        Cursor cursor = DownloadDatabase.getInstance().query(0L,
                new String[]{"_data"},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    fileSet.remove(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // 剩下的文件都是不需要存在的文件
        Iterator<String> iterator = fileSet.iterator();
        while (iterator.hasNext()) {
            String filename = iterator.next();
            LogUtil.v(TAG, "deleting spurious file " + filename);
            new File(filename).delete();
        }
    }

    // 删除1000条以外的消息
    private void trimDatabase() {
        // Reads finished rows (status at least '200') ordered by lastmod, oldest first. With 1003
        // rows, numDelete starts at 3, and the loop deletes the three oldest before numDelete
        // reaches 0.
        Cursor cursor = DownloadDatabase.getInstance().query(0L,
                new String[]{"_id"},
                "status >= '200'",
                null, "lastmod");
        if (cursor == null) {
            LogUtil.e(TAG, "null cursor in trimDatabase");
            return;
        }
        if (cursor.moveToFirst()) {
            int numDelete = cursor.getCount() - 1000;
            int columnId = cursor.getColumnIndexOrThrow("_id");
            while (numDelete > 0) {
                DownloadDatabase.getInstance().delete(cursor.getLong(columnId), null, null);
                if (!cursor.moveToNext()) {
                    break;
                }
                numDelete--;
            }
        }
        cursor.close();
    }

    // Insert based on a database cursor
    private DownloadInfo insertDownload(DownloadInfo.Reader reader, long now) {
        // Creates the entry from the cursor's current row and stores it before startIfReady, so
        // the same row is matched as existing on later passes.
        DownloadInfo info = reader.newDownloadInfo(this, mSystemFacade);
        mDownloads.put(info.mId, info);
        info.logVerboseInfo();
        info.startIfReady(now);
        return info;
    }

    // Update a published defaultdownload based on a database cursor
    private void updateDownload(DownloadInfo.Reader reader, DownloadInfo info, long now) {
        // The old visibility and status are captured before updateFromDatabase overwrites them,
        // because both checks below compare before and after.
        int oldVisibility = info.mVisibility;
        int oldStatus = info.mStatus;
        reader.updateFromDatabase(info);
        // True when a completed download was set to notify on completion and no longer is; its
        // notification is then cancelled.
        final boolean lostVisibility =
                oldVisibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED &&
                        info.mVisibility != Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED &&
                        Downloads.isStatusCompleted(info.mStatus);
        // True only on the pass where the status first becomes completed.
        final boolean justCompleted =
                !Downloads.isStatusCompleted(oldStatus) && Downloads.isStatusCompleted(info.mStatus);
        if (lostVisibility || justCompleted) {
            info.logVerboseInfo();
            mSystemFacade.cancelNotification(info.mId);
        }
        android.util.Log.d(TAG, "mControl value is:" + info.mControl);
        info.startIfReady(now);
    }

    // Delete a published defaultdownload and its temporary file (if it exists)
    private void deleteDownload(long id) {
        // Precondition: id is present in mDownloads; otherwise info is null and the next line
        // throws.
        DownloadInfo info = mDownloads.get(id);
        if (info.mStatus == Downloads.STATUS_RUNNING) {
            info.mStatus = 490;
        }
        // The file is removed only when mDestination is non-zero and a file name is known.
        if (info.mDestination != 0 && info.mFileName != null) {
            new File(info.mFileName).delete();
        }

        mSystemFacade.cancelNotification(info.mId);
        mDownloads.remove(info.mId);
    }

    /**
     * Resumes the current download only when checkDownloadStatus returns STATUS_UNFINISHED and a current id
     * exists; -1 means there is none.
     */
    public class RetryDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.d(TAG, "RetryDownldReceiver in DownloadService onReceive");
            // get url
            String url = intent.getStringExtra("uri");
            //get version
            String version = intent.getStringExtra("version");
            android.util.Log.d(TAG, "url is " + url + " , version is " + version);
            // A missing uri or version extra arrives as null and is passed as is to
            // getDownloadFileName.
            String fileName = Helpers.getDownloadFileName(url, version);
            DownloadManager mgr = DownloadManager.getInstance();
            int downloadStatus = mgr.checkDownloadStatus(fileName);
            android.util.Log.d(TAG, "downloadStatus is " + downloadStatus);

            if (downloadStatus == DownloadManager.STATUS_UNFINISHED) {
                long id = mgr.getCurrentDownloadId();
                if (id != -1l) {
                    mgr.resumeDownload(id);
                }

            }
        }
    }

    /**
     * Registered in onCreate; table changes join the same coalesced update path as the other
     * triggers.
     */
    @Override
    public void onDownloadChanged() {
        // 刷新下载列表
        updateFromProvider();
    }
}
