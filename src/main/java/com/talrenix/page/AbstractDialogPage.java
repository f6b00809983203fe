/*
 * Sizes dialog pages by the current orientation: 80 percent of screen height in portrait, with a
 * 9:16 shape, or 80 percent of screen width in landscape, with a 16:9 shape.
 */
package com.talrenix.page;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;

public class AbstractDialogPage extends DialogPage {
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		int orient = getContext().getResources().getConfiguration().orientation;
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (orient == Configuration.ORIENTATION_PORTRAIT) {
			// Example: a portrait screen 1920 pixels high gives height 1536 and width 864. Any
			// other orientation value keeps both at WRAP_CONTENT.
			width = (int) (screenHeight * 0.8 * 9 / 16);
			height = (int) (screenHeight * 0.8);
		} else if (orient == Configuration.ORIENTATION_LANDSCAPE) {
			width = (int) (screenWidth * 0.8);
			height = (int) (screenWidth * 0.8 * 9 / 16);
		}

		return new ViewGroup.LayoutParams(width, height);
	}
}
