/*
 * Reads mAdsView only when run, so it hides whatever view the API holds at that moment.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred hide of the ads view.
 */
final class AdsViewHideTask implements Runnable {

	AdsViewHideTask(final ADViewAPI api) {
		this.api = api;
	}

	public final void run() {
		this.api.mAdsView.hide();
	}

	final ADViewAPI api;
}
