// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its InitNotifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
