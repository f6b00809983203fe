/*
 * Puts the clock, notification posting and cancelling, and thread starting behind one interface
 * that RealSystemFacade implements on the platform.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;

/** What the download manager asks of the system: the clock, notifications and threads. */
public interface SystemFacade {
    long currentTimeMillis();

    void postNotification(long id, Notification notification);

    void cancelNotification(long id);

    void cancelAllNotifications();

    void startThread(Thread thread);
}
