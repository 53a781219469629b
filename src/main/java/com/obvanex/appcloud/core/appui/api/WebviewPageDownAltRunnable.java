package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;

final class WebviewPageDownAltRunnable implements Runnable {
	final Webview_API api;
	final boolean bottom;

	WebviewPageDownAltRunnable(Webview_API api, boolean z) {
		this.api = api;
		this.bottom = z;
	}

	/**
	 * Casts to AppcloudWebview, so any other view type throws ClassCastException.
	 */
	@Override
	public final void run() {
		((AppcloudWebview) this.api.mBrowserDiv.webView.a()).pageUp(this.bottom);
	}
}
