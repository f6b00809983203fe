/*
 * Immutable record of a page to recreate later: its class plus the Bundle it was opened with, held
 * by reference.
 */
package com.cyrorel.os;

import android.os.Bundle;

/**
 * A page left on the stack: its class and the args it was opened with.
 */
public class DialogPageData {
	private final Class<?> pageClass;
	private final Bundle args;

	public DialogPageData(Class<?> pageClass, Bundle args) {
		this.pageClass = pageClass;
		this.args = args;
	}

	public Class<?> getPageClass() {
		return pageClass;
	}

	public Bundle getArgs() {
		return args;
	}
}
