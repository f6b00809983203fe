/*
 * Constants for the download table plus two predicates over status codes. Many callers rely on the
 * number ordering: pending through waiting-to-retry (190 to 194) sit below success (200), and both
 * DownloadManager's cleanup query and the completed check depend on that.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;

import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * The download table's columns and its status, control and visibility numbers, as the platform's
 * download provider numbers them (control 2 marks a failed download that offers a retry).
 */
public final class Downloads {

    /** Every download row; DownloadProvider hands it on to DownloadDatabase. */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI =
            Uri.parse("content://" + CommonUtil.getAppPackage() + ".downloads/all_downloads");

    public static final String TABLE = "downloads";
    public static final String _ID = "_id";
    public static final String _DATA = "_data";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_DELETED = "deleted";

    public static final int CONTROL_RUN = 0;
    /**
     * Written by pauseDownload and checked by the worker between reads.
     */
    public static final int CONTROL_PAUSED = 1;
    /**
     * Set by the worker's failure path together with the waiting-to-retry status.
     */
    public static final int CONTROL_ERROR = 2;

    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_SUCCESS = 200;

    private Downloads() {
    }

    public static boolean isStatusCompleted(int status) {
        // Example: 194 is not completed, while 200, 404 and 503 are; the 300 to 399 range counts
        // as not completed.
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }

    public static boolean isStatusError(int status) {
        // Unlike isStatusCompleted, this excludes the 2xx success codes.
        return status >= 400 && status < 600;
    }
}
