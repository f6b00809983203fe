// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its LoginNotifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
