package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;

final class WebviewPageDownRunnable implements Runnable {
	final Webview_API api;
	final boolean bottom;

	WebviewPageDownRunnable(Webview_API api, boolean bottom) {
		this.api = api;
		this.bottom = bottom;
	}

	/**
	 * The view must be an AppcloudWebview, or the cast throws ClassCastException.
	 */
	@Override
	public final void run() {
		((AppcloudWebview) this.api.mBrowserDiv.webView.a()).pageDown(this.bottom);
	}
}
