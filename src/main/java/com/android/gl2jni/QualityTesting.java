/*
 * Static bridge between the game's UI collector and the QA tool's broadcasts: getUIList passes a
 * request to UICollectorBridge, and the ids it produces come back through setControlIdArray to the
 * broadcast manager.
 */
package com.android.gl2jni;

import com.pelverel.uicollector.UICollectorBridge;

/**
 * Joins the game's UI list (UICollectorBridge) and the QA tool's broadcasts
 * (QualityBroadcastManager, made with the bridge's context once it has one).
 */
public class QualityTesting {
    private static QualityBroadcastManager manager;

    /**
     * Returns null until UICollectorBridge.activity is set, so calls made before then are dropped;
     * once created, the same manager is kept even if that activity later changes.
     */
    private static QualityBroadcastManager manager() {
        if (manager == null && UICollectorBridge.activity != null) {
            manager = new QualityBroadcastManager(UICollectorBridge.activity);
        }
        return manager;
    }

    /** The game opened a form: the QA tool is told. */
    public static void onOpenForm() {
        if (manager() != null) {
            // The field is used directly because manager() has just made sure it is not null.
            manager.onOpenForm();
        }
    }

    /** The QA tool asks for these controls by name (all, when none are named). */
    public static void getUIList(String[] controlNames) {
        UICollectorBridge.getUIList(controlNames);
    }

    /** The asked controls, by id, go to the QA tool. */
    public static void setControlIdArray(String[] controlIds) {
        if (manager() != null) {
            manager.onPutGameUIList(controlIds);
        }
    }
}
