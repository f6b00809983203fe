/*
 * Keeps one process-wide registry of download-change listeners and fans a single change signal out
 * to each of them in the order they were added. The instance is created lazily with double-checked
 * locking.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadChangeNotifier {

    /**
     * Volatile so a thread that sees a non-null value also sees the fully constructed object in
     * the double-checked lock.
     */
    private static volatile DownloadChangeNotifier instance;
    private List<DownloadChangeListener> listeners = new ArrayList<>();

    public static DownloadChangeNotifier getInstance(){
        if (instance == null) {
            synchronized (DownloadChangeNotifier.class) {
                if (instance == null) {
                    instance = new DownloadChangeNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadChangeListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void notifyAllListeners() {
        for (DownloadChangeListener listener : listeners) {
            listener.onDownloadChanged();
        }
    }

    /**
     * Package-private, so only classes in this package can register listeners.
     */
    interface DownloadChangeListener{
        void onDownloadChanged();
    }
}
