/*
 * Process-wide static holder of the scene id; it keeps whatever was last set, with no check, so
 * null is accepted.
 */
package com.snail.mobilesdk.collect;

/**
 * The game's current scene, reported with exits and crashes.
 */
public class GameScene {
    private static String sceneId = "";

    public static String getSceneId() {
        return sceneId;
    }

    public static void setSceneId(String id) {
        sceneId = id;
    }
}
