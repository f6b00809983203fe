/*
 * Base class for a page. Its host calls setActivity and setPageArgs, then onCreateView, then
 * forwards lifecycle, result and Back events to the hooks below. Every hook here is empty and
 * createLayoutId returns 0, so subclasses override the layout id and only the hooks they need.
 * findViewById works only after onCreateView has built the view.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page shown by a DialogPageActivity, which forwards its lifecycle calls here. The page's view
 * is inflated from createLayoutId().
 */
public class DialogPage {
	private Bundle pageArgs;
	private Activity activity;
	private View view;

	public void setPageArgs(Bundle pageArgs) {
		this.pageArgs = pageArgs;
	}

	public Bundle getPageArgs() {
		return pageArgs;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	/** The host activity manages the pages. */
	public IPageManager getPageManager() {
		// Returns null before setActivity, and throws ClassCastException if the activity does not
		// implement IPageManager.
		return (IPageManager) activity;
	}

	/**
	 * 0 is not a valid layout resource, so a subclass that does not override this fails when
	 * onCreateView inflates.
	 */
	public int createLayoutId() {
		return 0;
	}

	public View onCreateView() {
		// Inflated with no parent, so the root's own layout attributes are not applied;
		// getLayoutParams offers full-size params instead.
		view = LayoutInflater.from(activity).inflate(createLayoutId(), null);
		return view;
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public View findViewById(int id) {
		// Throws NullPointerException if called before onCreateView.
		return view.findViewById(id);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onRestart() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onBackPressed() {
	}
}
