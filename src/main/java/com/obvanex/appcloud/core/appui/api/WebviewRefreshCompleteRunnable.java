/*
 * Runs reloadView on the API's mBrowserDiv each time it runs; one instance can be posted
 * repeatedly because it keeps no per-call data.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Marks the browser view's refresh as complete and holds no state besides the API.
 */
final class WebviewRefreshCompleteRunnable implements Runnable {
	final Webview_API api;

	WebviewRefreshCompleteRunnable(Webview_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.reloadView();
	}
}
