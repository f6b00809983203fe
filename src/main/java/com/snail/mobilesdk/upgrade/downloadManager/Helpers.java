/*
 * Static helpers that build download file names and the download folder, make exact-path where
 * clauses, and remove a download's file together with its row.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.upgrade.VersionUtil;

import java.io.File;

/** File names, the download folder and row lookups of the download manager. */
public class Helpers {
    private static final String TAG = "Helpers";

    /** "http://host/a/game.apk" and "1.2" give "game-1.2.apk" (HttpUtil's download naming). */
    public static String getDownloadFileName(String url, String version) {
        // Returns null for an empty URL, or when the URL has no slash or no dot.
        if (!TextUtils.isEmpty(url)) {
            int start = url.lastIndexOf("/");
            int end = url.lastIndexOf(".");
            if (start != -1 && end != -1) {
                return url.substring(start + 1, end) + "-" + version + url.substring(end);
            }
        }
        return null;
    }

    /** The app's own external Download folder, which the upgrade FileProvider covers. */
    public static String getDownloadDir() {
        // getExternalFilesDir returns null when external storage is not available; callers then
        // get null back.
        File dir = MobileSDK.getContext().getExternalFilesDir(VersionUtil.FOLDER);
        // The folder is created on demand so that later file writes find it in place.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir == null ? null : dir.getPath();
    }

    public static String getWhereClauseForData(String column) {
        // One placeholder to pair with getWhereArgsForData, so the path is bound as an argument
        // rather than put into the SQL text.
        return column + " = ?";
    }

    public static String[] getWhereArgsForData(String path) {
        return new String[]{path};
    }

    /** Deletes a download's file and its row. */
    static void deleteFile(long id, String path, String mimeType) {
        LogUtil.d(TAG, "deleting " + path + " (" + mimeType + ") of download " + id);
        if (path != null) {
            // The file is removed before the row, and the row is deleted even when the path is
            // null.
            new File(path).delete();
        }
        DownloadDatabase.getInstance().delete(id, null, null);
    }
}
