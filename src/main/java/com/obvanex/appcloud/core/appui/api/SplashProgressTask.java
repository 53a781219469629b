package com.obvanex.appcloud.core.appui.api;

final class SplashProgressTask implements Runnable {

	SplashProgressTask(final Splash_API api, final int value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		// Skipped when a dismiss that was posted earlier has already cleared the view.
		if (this.api.splashView != null) this.api.splashView.setProgress(this.value);
	}

	final Splash_API api;
	final int value;
}
