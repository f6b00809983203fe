// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its ExitNotifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
