/*
 * Implements SystemFacade directly on the platform: the wall clock, the notification manager
 * fetched from MobileSDK's context on every call, and Thread.start, behind one lazily created
 * shared instance.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/** The system itself behind SystemFacade: its clock, notification manager and threads. */
public class RealSystemFacade implements SystemFacade {
    /**
     * Created on the first getInstance call and kept for the process; getInstance is synchronized,
     * so racing callers get the same one.
     */
    private static RealSystemFacade sInstance;

    public static synchronized RealSystemFacade getInstance() {
        if (sInstance == null) {
            sInstance = new RealSystemFacade();
        }
        return sInstance;
    }

    private NotificationManager manager() {
        return (NotificationManager) MobileSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void postNotification(long id, Notification notification) {
        // The long id is narrowed to int and keeps its low 32 bits: 4294967301 (2^32 + 5) posts as
        // id 5, so ids that differ only above bit 31 share one notification.
        manager().notify((int) id, notification);
    }

    @Override
    public void cancelNotification(long id) {
        manager().cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
        manager().cancelAll();
    }

    @Override
    public void startThread(Thread thread) {
        thread.start();
    }
}
