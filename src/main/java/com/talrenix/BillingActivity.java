/*
 * Hosts the billing flow's dialog pages. startPage launches this activity from the engine's
 * current activity and puts the page class name under "class" and the optional bundle under
 * "args". refreshLocal applies the locale cached in DataCache before create, resume and
 * configuration changes, so resources resolve in the chosen language.
 */
package com.talrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.talrenix.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

public class BillingActivity extends DialogPageActivity{
	public static final String TAG = "@CyroRel.";
	public static final String VERSION = "version: 2017.04.10";
    
	private static Class<?> pageClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate so anything inflated there already uses it.
		refreshLocal(this);
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		refreshLocal(this);
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		refreshLocal(this);
		super.onConfigurationChanged(newConfig);
	}
	
	public static void startPage(Class<?> pageClass) {
		startPage(pageClass, null);
	}
	
	public static void startPage(Class<?> pageClass, Bundle args) {
		Activity activity = MyEngine.getEngine().getActivity();
		
		Intent intent = new Intent(activity, BillingActivity.class);
		intent.putExtra("class", pageClass.getName());
		intent.putExtra("args", args);
		activity.startActivity(intent);
	}
	
	public static void refreshLocal(Context context) {
		// With no cached locale the resources are left as they are; otherwise the shared
		// configuration object is changed in place and pushed back.
		if (DataCache.getInstance().locale != null) {
			Resources resources = context.getResources();// 获得res资源对象
			Configuration config = resources.getConfiguration();// 获得设置对象
			DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
			config.locale = DataCache.getInstance().locale;// 语言
			resources.updateConfiguration(config, dm);
		}
	}
}
