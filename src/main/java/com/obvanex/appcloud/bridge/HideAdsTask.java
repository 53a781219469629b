/*
 * Runnable that hides the ad view held by the UI controller of the owning activity.
 */
package com.obvanex.appcloud.bridge;

/**
 * 隐藏广告条任务
 */
final class HideAdsTask implements Runnable {
	final LayoutStyle owner;

	HideAdsTask(final LayoutStyle owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.uiController.ad_view.hideAdsView();
	}
}
