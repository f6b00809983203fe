// Stand-in for the TapTap update SDK's callback (TapTap is an app store, not rebuilt here).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
