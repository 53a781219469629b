package com.obvanex.appcloud.core.appui.api;

final class SplashStatusTask implements Runnable {

	SplashStatusTask(final Splash_API api, final int value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		// There is no null check, so this must not run after a dismiss.
		this.api.splashView.incrementProgress(this.value);
	}

	final Splash_API api;
	final int value;
}
