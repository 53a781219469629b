package com.obvanex.appcloud.core.appui.api;

/**
 * Reloads the browser view and holds no state besides the API.
 */
final class WebviewRefreshRunnable implements Runnable {
	final Webview_API api;

	WebviewRefreshRunnable(Webview_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.reloadView();
	}
}
