// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its splash activity,
// which shows the background colour the app gives, then hands over through onSplashStop.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        splash.post(this::onSplashStop);
    }
}
