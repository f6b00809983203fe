/*
 * Builds its screen in code, a title line above a WebView, then loads the URL passed in the
 * launching intent.
 */
package com.zenrotor.gamesdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the page of its "url" extra under its "title" extra.
 */
public class HuoPrivateWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(18);
		layout.addView(title);
		WebView web = new WebView(this);
		// A MATCH_PARENT height after the title makes the WebView fill the rest of the vertical
		// layout.
		layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// Loading comes after setContentView, once the view is attached.
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
