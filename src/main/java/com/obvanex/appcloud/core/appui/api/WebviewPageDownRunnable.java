/*
 * Pages the web view down when run, passing the captured flag to pageDown as its bottom argument.
 */
package com.obvanex.appcloud.core.appui.api;

final class WebviewPageDownRunnable implements Runnable {
	final Webview_API api;
	final boolean bottom;

	WebviewPageDownRunnable(Webview_API api, boolean bottom) {
		this.api = api;
		this.bottom = bottom;
	}

	@Override
	public final void run() {
		this.api.mBrowserDiv.webView.getRefreshableView().pageDown(this.bottom);
	}
}
