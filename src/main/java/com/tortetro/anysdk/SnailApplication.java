/*
 * At process start, attachBaseContext sets MainActivity.IS_ANYSDK before onCreate runs; onCreate
 * then hands the application context to SnailApp and starts MainActivity. FLAG_ACTIVITY_NEW_TASK
 * is needed because the launch comes from an Application context, not an activity.
 */
package com.tortetro.anysdk;

import android.content.Context;
import android.content.Intent;

import com.snail.SnailApp;
import com.tortetro.anysdklib.sub.AnySDKApplication;

public class SnailApplication extends AnySDKApplication{
	@Override
	public void onCreate() {
		super.onCreate();
		SnailApp.setContext(getApplicationContext());
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
		// AnySDK is present only when its sub module class can be loaded
		try {
			Class.forName("com.tortetro.anysdksub.AnySDKSub");
			MainActivity.IS_ANYSDK = true;
		} catch (Exception e) {
			MainActivity.IS_ANYSDK = false;
		}
	}
}
