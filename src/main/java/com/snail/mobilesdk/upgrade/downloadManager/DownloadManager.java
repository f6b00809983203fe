/*
 * Public entry point for app downloads. It writes rows through DownloadDatabase, asks
 * DownloadService to run them, and remembers one current download id in ShareUtil. startDownload
 * and resumeDownload change rows and then start the service. pauseDownload only changes the
 * control column. checkDownloadStatus and isDownloadCompleted read rows back.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader;

import java.io.File;

/**
 * The app's own download manager: adds rows to DownloadDatabase and starts DownloadService, which
 * runs them. The current download's id is kept under ShareUtil "download_id".
 */
public class DownloadManager {
    /**
     * Result codes of checkDownloadStatus; they lie outside the range of the row status codes.
     */
    public static final int STATUS_NO_RECORD = 1235;
    public static final int STATUS_UNFINISHED = 1236;
    public static final int STATUS_DONE = 1238;
    public static final int STATUS_ABNORMAL = 1239;
    private static final String DOWNLOAD_ID = "download_id";

    /** Told of progress, failure and completion of the current download. */
    public static ApkUpgrader.HttpDownloadListener mHttpDownloadListener;

    private static DownloadManager sInstance;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * 1235: no row for the file; 1236: an unfinished row, which becomes the current download;
     * 1238: done and the file is there; 1239: anything else.
     */
    public int checkDownloadStatus(String fileName) {
        // Rows are matched by their full stored file path, so the file name must be built the same
        // way startDownload builds it.
        String path = Helpers.getDownloadDir() + "/" + fileName;
        try (Cursor c = DownloadDatabase.getInstance().query(0, new String[]{Downloads._ID, Downloads.COLUMN_STATUS},
                Helpers.getWhereClauseForData(Downloads._DATA), Helpers.getWhereArgsForData(path),
                Downloads._ID + " DESC")) {
            if (!c.moveToFirst()) {
                return STATUS_NO_RECORD;
            }
            // Column 1 is the status because of the projection order.
            int status = c.getInt(1);
            // Example: status 194 (waiting to retry) is unfinished, so its id becomes the current
            // download and 1236 is returned.
            if (!Downloads.isStatusCompleted(status)) {
                ShareUtil.save(DOWNLOAD_ID, c.getLong(0));
                return STATUS_UNFINISHED;
            }
            // A success row whose file has since been deleted gives 1239, as do rows with 4xx or
            // 5xx statuses.
            if (status == Downloads.STATUS_SUCCESS && new File(path).exists()) {
                return STATUS_DONE;
            }
        } catch (Exception e) {
            return STATUS_ABNORMAL;
        }
        return STATUS_ABNORMAL;
    }

    public long getCurrentDownloadId() {
        // Returns -1 when no id has been saved.
        return ShareUtil.read(DOWNLOAD_ID, -1L);
    }

    /** Adds the download of url (as version) and starts DownloadService on it. */
    public long startDownload(String url, String version) {
        // Status and control are not set, so the table defaults of pending and run make the new
        // row startable.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_VERSION, version);
        values.put(Downloads._DATA, Helpers.getDownloadDir() + "/" + Helpers.getDownloadFileName(url, version));
        values.put(Downloads.COLUMN_MIME_TYPE, "application/vnd.android.package-archive");
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, CommonUtil.getAppPackage());
        values.put(Downloads.COLUMN_TITLE, CommonUtil.getAppName());
        values.put(Downloads.COLUMN_DESCRIPTION, version);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = DownloadDatabase.getInstance().insert(values);
        // The new id replaces any earlier current id.
        ShareUtil.save(DOWNLOAD_ID, id);
        startService();
        return id;
    }

    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        // The status is left unchanged; a running worker stops only once its in-memory control is
        // refreshed from this row, and no service start is made here.
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        DownloadDatabase.getInstance().update(id, values, null, null);
    }

    /** Runs a paused or failed download again, from the bytes it has, with its notifications. */
    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        // Pending is needed because a paused-by-app status would never pass the start check; RUN
        // clears both pause and error.
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadDatabase.getInstance().update(id, values, null, null);
        startService();
    }

    /** Removes every unfinished download and its partial file. */
    public void clearUnCompletedDownloads() {
        try (Cursor c = DownloadDatabase.getInstance().query(0, new String[]{Downloads._ID, Downloads._DATA, Downloads.COLUMN_MIME_TYPE},
                Downloads.COLUMN_STATUS + " < ?", new String[]{String.valueOf(Downloads.STATUS_SUCCESS)}, null)) {
            while (c.moveToNext()) {
                // Each deletion removes the row while the cursor is still being read, and each one
                // notifies listeners.
                Helpers.deleteFile(c.getLong(0), c.getString(1), c.getString(2));
            }
        }
    }

    public boolean isDownloadCompleted(long id) {
        try (Cursor c = DownloadDatabase.getInstance().query(id, new String[]{Downloads.COLUMN_STATUS}, null, null, null)) {
            // A missing row counts as not completed.
            return c.moveToFirst() && Downloads.isStatusCompleted(c.getInt(0));
        }
    }

    private void startService() {
        Context context = MobileSDK.getContext();
        // Called on every start and resume, so the service must cope with being started again
        // while it is running.
        context.startService(new Intent(context, DownloadService.class));
    }
}
