/*
 * Mirrors the Activity lifecycle and result callbacks one to one, so a host activity can forward
 * each of its own callbacks with the same arguments.
 */
package com.tortetro.anysdklib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity callbacks that reach the channel SDK.
 */
public interface ActivityLifecycle {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent intent);

	void onStop();

	void onDestroy();

	void onRestart();

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Receives the same arrays the activity got for the permission request.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
