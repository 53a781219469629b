package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.activity.AppcloudActivity;

final class UtilOpenRunnable implements Runnable {
	final Util_API api;
	final String href;

	UtilOpenRunnable(Util_API api, String href) {
		this.api = api;
		this.href = href;
	}

	@Override
	public final void run() {
		Util_API api = this.api;
		String href = this.href;
		AppcloudActivity mActivity = this.api.mActivity;
		// Calls handleHref with the href captured at construction when the runnable runs.
		api.handleHref(href);
	}
}
