// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): sign-in. login answers
// the LoginNotifier with a local user: uid from the "quicksdk.uid" system property (default 10001)
// and a token made for that login; logout answers later on the main looper; roles are printed.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String uid = System.getProperty("quicksdk.uid", "10001");
        String token = UUID.randomUUID().toString().replace("-", "");
        Sdk.print("login uid " + uid + " token " + token);
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, token));
    }

    public void logout(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> QuickSDK.getInstance().logoutNotifier.onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Sdk.print("setGameRoleInfo " + (isCreateRole ? "(new role) " : "") + roleInfo);
    }
}
