// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: the activity that hosts the engine's
// view; here it shows the empty UnityPlayer view and makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        // Unity's activity then calls mUnityPlayer.requestFocus(); this stub does not.
        setContentView(mUnityPlayer);
    }
}
