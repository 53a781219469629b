/*
 * Carries one progress step to the splash view: when it runs, the value captured at construction
 * is added to the view's progress.
 */
package com.obvanex.appcloud.core.appui.api;

final class SplashAddProgressTask implements Runnable {

	SplashAddProgressTask(final Splash_API api, final int value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		// Skipped when a dismiss that was posted earlier has already cleared the view.
		if (this.api.splashView != null) this.api.splashView.incrementProgress(this.value);
	}

	final Splash_API api;
	final int value;
}
