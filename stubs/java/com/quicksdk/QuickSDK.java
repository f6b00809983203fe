// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): the holder of the
// app's notifiers (one of each kind) and its display settings.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    boolean landscape;

    public static QuickSDK getInstance() {
        return instance;
    }

    public QuickSDK setInitNotifier(InitNotifier n) { initNotifier = n; return this; }

    public QuickSDK setLoginNotifier(LoginNotifier n) { loginNotifier = n; return this; }

    public QuickSDK setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; return this; }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; return this; }

    public QuickSDK setPayNotifier(PayNotifier n) { payNotifier = n; return this; }

    public QuickSDK setExitNotifier(ExitNotifier n) { exitNotifier = n; return this; }

    /** The stand-in has no exit dialog of its own, so the app shows one. */
    public boolean isShowExitDialog() {
        return false;
    }

    public QuickSDK setIsLandScape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }
}
