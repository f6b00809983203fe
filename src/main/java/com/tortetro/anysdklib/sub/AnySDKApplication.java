/*
 * An Application subclass that publishes itself as AnySDKSubBase.appContext once super has
 * attached its base context.
 */
package com.tortetro.anysdklib.sub;

import android.content.Context;

import com.tortetro.anysdksub.MyApplication;

/**
 * AnySDK 替换 android:name
 */
public class AnySDKApplication extends MyApplication {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    AnySDKSubBase.appContext = this;
  }
}
