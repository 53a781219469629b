/*
 * Carries a config string to whichever thread runs it; nothing is parsed here, and applyConfig on
 * mBrowserDiv receives the string unchanged.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Applies the config given at construction to the browser container.
 */
final class WebviewConfigRunnable implements Runnable {
	final Webview_API api;
	final String config;

	WebviewConfigRunnable(Webview_API api, String config) {
		this.api = api;
		this.config = config;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.applyConfig(this.config);
	}
}
