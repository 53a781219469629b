package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;

final class WebviewPageUpRunnable implements Runnable {
	final Webview_API api;
	final boolean top;

	WebviewPageUpRunnable(Webview_API api, boolean top) {
		this.api = api;
		this.top = top;
	}

	/**
	 * Casts to AppcloudWebview, so any other view type throws ClassCastException.
	 */
	@Override
	public final void run() {
		((AppcloudWebview) this.api.mBrowserDiv.webView.a()).pageUp(this.top);
	}
}
