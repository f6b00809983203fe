/*
 * Handles the broadcasts sent from download notifications. Open, click and hide look up the
 * download row named by the "id" extra. Open starts an installer view for the saved file and then
 * hides the notification, click shows a toast, and hide cancels the notification. For a completed
 * row that asked to be notified on completion, hiding also marks the row hidden so the next
 * notification pass skips it. Retry starts DownloadService.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    SystemFacade mSystemFacade = null;

    private static final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set on every receive, before hideNotification uses it.
        mSystemFacade = RealSystemFacade.getInstance();
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN") || action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")
                || action.equals("com.snail.mobilesdk.DOWNLOAD_HIDE")) {
            handleNotificationBroadcast(context, intent);
        } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_RETRY")) {
            startService(context);
        }
    }

    private void handleNotificationBroadcast(Context context, Intent intent) {
        // Falls back to id 0 when the extra is missing.
        long id = intent.getLongExtra("id", 0);
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
            LogUtil.v(TAG, "Receiver open for " + id);
        } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
            LogUtil.v(TAG, "Receiver click for " + id);
        } else {
            LogUtil.v(TAG, "Receiver hide for " + id);
        }

        // A null cursor or one with no rows ends handling silently; the finally block closes the
        // cursor even on those early returns.
        Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null);
        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.moveToFirst()) {
                return;
            }

            if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
                openDownload(context, cursor);
                // Runs after opening while the cursor still sits on the row, because
                // hideNotification reads status and visibility from it.
                hideNotification(id, cursor);
            } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {

                sendNotificationClickedIntent(intent, cursor);
            } else {
                hideNotification(id, cursor);
            }

        } finally {
            cursor.close();
        }

    }

    /**
     * Always cancels the notification, but changes the row only when it is completed and visible
     * with notify-on-complete; other rows keep their visibility.
     */
    private void hideNotification(long id, Cursor cursor) {
        mSystemFacade.cancelNotification(id);

        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int status = cursor.getInt(statusColumn);
        int visibilityColumn =
                cursor.getColumnIndexOrThrow("visibility");
        int visibility = cursor.getInt(visibilityColumn);

        if (Downloads.isStatusCompleted(status) &&
                visibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
            ContentValues values = new ContentValues();
            values.put("visibility",
                    Downloads.VISIBILITY_HIDDEN);
            DownloadDatabase.getInstance().update(id, values, null, null);
        }
    }

    /**
     * Reads the file path from the "_data" column. The view intent's type is always the APK
     * package-archive type; the row's mimetype is used only in the failure log.
     */
    private void openDownload(Context context, Cursor cursor) {
        String filename = cursor.getString(cursor
                .getColumnIndexOrThrow("_data"));
        String mimetype = cursor.getString(cursor
                .getColumnIndexOrThrow("mimetype"));
        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        LogUtil.d("DownloadReceiver", "filename is " + filename);
        Uri uri = null;
        if (AndroidVersion.hasNougat()){
            activityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(MobileSDK.getContext(), CommonUtil.getAppPackage() + ".upgrade.fileprovider", new File(filename));
        }else{
            uri = Uri.fromFile(new File(filename));
        }
        activityIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because a receiver context is not an activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // If no app can handle the file, the failure is only logged and the user sees nothing.
            context.startActivity(activityIntent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.d(TAG, "no activity for " + mimetype, ex);
        }
    }

    /**
     * Ignores both arguments and only shows a short toast.
     */
    private void sendNotificationClickedIntent(Intent intent,
                                               Cursor cursor) {
        Toast.makeText(MobileSDK.getContext(), "notification is clicked!", Toast.LENGTH_SHORT).show();
    }

    private void startService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

}
