// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its Application
// base class; the stand-in SDK needs no set-up here.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
