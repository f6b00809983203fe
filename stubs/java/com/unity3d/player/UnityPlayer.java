// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt): it keeps the
// current activity and prints each message the game's objects would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        // Unity's constructor starts the engine in this view; here the view stays empty.
        super(context);
    }

    public Bundle getSettings() {
        return settings;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        System.out.flush();
    }
}
