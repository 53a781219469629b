package com.obvanex.appcloud.core.appui.api;

/**
 * Applies the script given at construction to the browser container's config.
 */
final class WebviewLoadRunnable implements Runnable {
	final Webview_API api;
	final String script;

	WebviewLoadRunnable(Webview_API webview_API, String script) {
		this.api = webview_API;
		this.script = script;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.applyConfig(this.script);
	}
}
