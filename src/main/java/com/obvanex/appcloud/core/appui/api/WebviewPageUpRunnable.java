/*
 * When run, pages the browser container's web view up, passing the top flag captured at
 * construction to pageUp.
 */
package com.obvanex.appcloud.core.appui.api;

final class WebviewPageUpRunnable implements Runnable {
	final Webview_API api;
	final boolean top;

	WebviewPageUpRunnable(Webview_API api, boolean top) {
		this.api = api;
		this.top = top;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.webView.getRefreshableView().pageUp(this.top);
	}
}
