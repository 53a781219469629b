package com.obvanex.appcloud.core.appui.api;

final class SplashDismissTask implements Runnable {

	SplashDismissTask(final Splash_API api) {
		this.api = api;
	}

	public final void run() {
		// A second dismiss posted before the first ran finds the view already cleared.
		if (this.api.splashView != null) this.api.splashView.hide();
		// Cleared so that later hide tasks see null and skip.
		this.api.splashView = null;
	}

	final Splash_API api;
}
