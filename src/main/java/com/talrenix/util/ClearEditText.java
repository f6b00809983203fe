/*
 * EditText subclass adding nothing; its two-argument constructor lets layouts inflate it from XML.
 */
package com.talrenix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the billing pages.
 */
public class ClearEditText extends EditText {
	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
