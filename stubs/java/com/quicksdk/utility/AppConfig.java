// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): its configuration; the
// product code is the one Sdk.init was given.
package com.quicksdk.utility;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    public String productCode;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProductCode() {
        return productCode;
    }
}
