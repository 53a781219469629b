package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred text update. loadingBarController must be non-null when it runs.
 */
final class LoadingBarTextTask implements Runnable {

	LoadingBarTextTask(final LoadingBar_API api, final String text) {
		this.api = api;
		this.text = text;
	}

	public final void run() {
		this.api.loadingBarController.applyConfig(this.text);
	}

	final LoadingBar_API api;
	final String text;
}
