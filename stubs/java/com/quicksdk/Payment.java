// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its payment. It takes
// no money: every order is answered unpaid through PayNotifier.onFailed.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Sdk.print("pay " + orderInfo.getCpOrderID() + " " + orderInfo.getAmount());
        QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
