// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its PayNotifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
