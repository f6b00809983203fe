/*
 * Mirrors one download row in memory and runs that download's fetch on its own thread. Reader
 * copies a positioned cursor row into the fields. nextAction and startIfReady decide from status,
 * control and last-modified time whether work is due. Once started, download() streams the
 * response into the file, writePeriodic progress goes to the database, and finish() records the
 * outcome and frees the instance for the next start. Every state change goes through
 * DownloadDatabase, so the database row, not these fields, is the record of truth.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One download row as DownloadService keeps it, and the worker that fetches it. A failed fetch
 * waits RETRY_DELAY ms and is marked CONTROL_ERROR, which shows the retry notification.
 */
class DownloadInfo {
    private static final String TAG = "DownloadInfo";
    /**
     * Milliseconds a failed download waits after its last-modified time before it may start again.
     */
    static final long RETRY_DELAY = 30000;

    long mId;
    String mUri;
    String mVersion;
    String mFileName;
    String mMimeType;
    int mDestination;
    int mVisibility;
    /**
     * Volatile because the worker reads it between buffers while another thread may refresh it
     * through updateFromDatabase. A pause written to the database reaches the worker only after
     * such a refresh.
     */
    volatile int mControl;
    int mStatus;
    long mLastMod;
    String mPackage;
    String mTitle;
    String mDescription;
    long mTotalBytes;
    long mCurrentBytes;
    boolean mDeleted;
    /**
     * True from the claim in startIfReady until finish() has written the outcome; it keeps a
     * second worker from starting on the same row.
     */
    private volatile boolean mHasActiveThread;
    private final SystemFacade mSystemFacade;

    private DownloadInfo(SystemFacade systemFacade) {
        mSystemFacade = systemFacade;
    }

    static class Reader {
        private final Cursor mCursor;

        Reader(DataOperate database, Cursor cursor) {
            mCursor = cursor;
        }

        DownloadInfo newDownloadInfo(Context context, SystemFacade systemFacade) {
            DownloadInfo info = new DownloadInfo(systemFacade);
            updateFromDatabase(info);
            return info;
        }

        /**
         * Reads the cursor's current row, so the caller must have moved the cursor first.
         * getColumnIndexOrThrow throws if the projection lacks any of these columns, so the cursor
         * needs all of them.
         */
        void updateFromDatabase(DownloadInfo info) {
            info.mId = getLong(Downloads._ID);
            info.mUri = getString(Downloads.COLUMN_URI);
            info.mVersion = getString(Downloads.COLUMN_VERSION);
            info.mFileName = getString(Downloads._DATA);
            info.mMimeType = getString(Downloads.COLUMN_MIME_TYPE);
            info.mDestination = (int) getLong(Downloads.COLUMN_DESTINATION);
            info.mVisibility = (int) getLong(Downloads.COLUMN_VISIBILITY);
            info.mControl = (int) getLong(Downloads.COLUMN_CONTROL);
            info.mStatus = (int) getLong(Downloads.COLUMN_STATUS);
            info.mLastMod = getLong(Downloads.COLUMN_LAST_MODIFICATION);
            info.mPackage = getString(Downloads.COLUMN_NOTIFICATION_PACKAGE);
            info.mTitle = getString(Downloads.COLUMN_TITLE);
            info.mDescription = getString(Downloads.COLUMN_DESCRIPTION);
            info.mTotalBytes = getLong(Downloads.COLUMN_TOTAL_BYTES);
            info.mCurrentBytes = getLong(Downloads.COLUMN_CURRENT_BYTES);
            // Any stored value other than 1 counts as not deleted.
            info.mDeleted = getLong(Downloads.COLUMN_DELETED) == 1;
        }

        private String getString(String column) {
            return mCursor.getString(mCursor.getColumnIndexOrThrow(column));
        }

        private long getLong(String column) {
            return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
        }
    }

    /** -1: nothing more to do; 0: needs the service now; otherwise ms until the retry is due. */
    long nextAction(long now) {
        // Completed covers 2xx success as well as 4xx and 5xx errors.
        if (Downloads.isStatusCompleted(mStatus)) {
            return -1;
        }
        // Pending, running and paused rows all answer 0, so the caller looks at them now.
        if (mStatus != Downloads.STATUS_WAITING_TO_RETRY) {
            return 0;
        }
        // Example: lastmod 100000 and now 110000 give when 130000, so the answer is 20000 ms to
        // wait.
        long when = mLastMod + RETRY_DELAY;
        return when <= now ? 0 : when - now;
    }

    private boolean isReadyToStart(long now) {
        // A pause request blocks a start whatever the status.
        if (mHasActiveThread || mControl == Downloads.CONTROL_PAUSED) {
            return false;
        }
        // Running is accepted so that a row left running with no live worker here is picked up
        // again.
        if (mStatus == Downloads.STATUS_PENDING || mStatus == Downloads.STATUS_RUNNING) {
            return true;
        }
        // Paused-by-app (193) falls through to false; resumeDownload sets the status back to
        // pending to make the row eligible again.
        return mStatus == Downloads.STATUS_WAITING_TO_RETRY && mLastMod + RETRY_DELAY <= now;
    }

    void startIfReady(long now) {
        // A cheap check without the lock rules out most calls before a database read.
        if (!isReadyToStart(now)) {
            return;
        }
        synchronized (this) {
            // The row again, under finish()'s lock: the pass may have read it before the last worker ended.
            try (Cursor cursor = DownloadDatabase.getInstance().query(mId, null, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    // The row was deleted meanwhile, so nothing starts.
                    return;
                }
                new Reader(null, cursor).updateFromDatabase(this);
            }
            if (!isReadyToStart(now)) {
                return;
            }
            // The claim is made under the same monitor that finish() holds, so the claim and the
            // release cannot interleave.
            mHasActiveThread = true;
        }
        // The running state is written after the lock is released. This update also notifies
        // listeners, so the row shows it is running before the worker makes any request.
        mStatus = Downloads.STATUS_RUNNING;
        mControl = Downloads.CONTROL_RUN;
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, mStatus);
        values.put(Downloads.COLUMN_CONTROL, mControl);
        DownloadDatabase.getInstance().update(mId, values, null, null);
        mSystemFacade.startThread(new Thread(this::download, "Download " + mId));
    }

    void logVerboseInfo() {
        LogUtil.v(TAG, "download " + mId + " " + mUri + " -> " + mFileName + " status " + mStatus
                + " control " + mControl + " visibility " + mVisibility + " " + mCurrentBytes + "/" + mTotalBytes);
    }

    /** The worker: fetches mUri into mFileName, resuming from the bytes already there. */
    private void download() {
        File file = new File(mFileName);
        // Resumes only when the file on disk matches the recorded byte count. Example: 4096
        // recorded and a 4096-byte file send "bytes=4096-", while a 3000-byte file restarts from
        // 0.
        long have = mCurrentBytes > 0 && file.length() == mCurrentBytes ? mCurrentBytes : 0;
        Request.Builder request = new Request.Builder().url(mUri);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = MobileSDK.getOkHttpClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // Non-2xx answers such as 404 go to the same retry path as network errors.
                throw new IOException("response code is " + response.code());
            }
            // A server that ignores Range answers 200 with the whole body, so counting restarts at
            // 0 and the file is opened without append, which overwrites it.
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                have = 0;
            }
            long length = response.body().contentLength();
            // contentLength is -1 when unknown, and that -1 is stored as an unknown total.
            // Example: 4096 bytes already held plus 10000 more gives 14096.
            writeProgress(have, length < 0 ? -1 : have + length);
            file.getParentFile().mkdirs();
            long lastWrite = mSystemFacade.currentTimeMillis();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before the write, so the chunk just read is dropped and `have` still
                    // equals the file length, which the resume check at the top needs.
                    if (mControl == Downloads.CONTROL_PAUSED) {
                        finish(Downloads.STATUS_PAUSED_BY_APP, have, mControl);
                        return;
                    }
                    out.write(buffer, 0, n);
                    have += n;
                    long now = mSystemFacade.currentTimeMillis();
                    // Progress is written at most about every 500 ms, because each write notifies
                    // all listeners.
                    if (now - lastWrite >= 500) {
                        lastWrite = now;
                        writeProgress(have, -2);
                    }
                }
            }
            finish(Downloads.STATUS_SUCCESS, have, Downloads.CONTROL_RUN);
        } catch (final Exception e) {
            LogUtil.e(TAG, "download " + mId + " failed: " + e.getMessage(), e);
            // The real file length is stored so that a later resume passes the length check.
            // WAITING_TO_RETRY together with the new lastmod makes nextAction wait RETRY_DELAY.
            finish(Downloads.STATUS_WAITING_TO_RETRY, file.exists() ? file.length() : 0, Downloads.CONTROL_ERROR);
            // The listener is read again on the main thread when the runnable runs, so it may have
            // been set or cleared since the failure.
            MobileSDK.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DownloadManager.mHttpDownloadListener != null) {
                        DownloadManager.mHttpDownloadListener.onFailure(mUri, e);
                    }
                }
            });
        }
    }

    /** total -2 leaves the total as it is. */
    private void writeProgress(long current, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        // -1 is a real value (unknown total), so -2 is the marker for leaving the column out of
        // the update.
        if (total != -2) {
            values.put(Downloads.COLUMN_TOTAL_BYTES, total);
        }
        DownloadDatabase.getInstance().update(mId, values, null, null);
    }

    private synchronized void finish(int status, long current, int control) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_CONTROL, control);
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        // This timestamp is the base that nextAction and isReadyToStart add RETRY_DELAY to.
        values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
        DownloadDatabase.getInstance().update(mId, values, null, null);
        // Only once the row says how it ended: startIfReady reads it again before a second fetch.
        mHasActiveThread = false;
    }
}
