/*
 * Loads the received string through the activity's app manager, then reloads the root layout's
 * view.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.dispatch.StringCallback;

final class WebviewResultCallback implements StringCallback {
	final Webview_API api;

	WebviewResultCallback(Webview_API api) {
		this.api = api;
	}

	@Override
	public final void onValue(String result) {
		this.api.mActivity.appManager.load(result, null);
		this.api.mActivity.rootLayout.reloadView();
	}
}
