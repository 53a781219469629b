package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred applyConfig on the ads view. mAdsView must be non-null when it runs.
 */
final class AdsViewDataTask implements Runnable {

	AdsViewDataTask(final ADViewAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mAdsView.applyConfig(this.data);
	}

	final ADViewAPI api;
	final JSONObject data;
}
