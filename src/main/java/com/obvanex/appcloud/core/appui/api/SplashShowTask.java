/*
 * Runnable that shows the API's splash view when run; it holds only the API reference.
 */
package com.obvanex.appcloud.core.appui.api;

final class SplashShowTask implements Runnable {

	SplashShowTask(final Splash_API api) {
		this.api = api;
	}

	public final void run() {
		// The null check lets this run safely after SplashDismissTask has cleared the view.
		if (this.api.splashView != null) this.api.splashView.show();
	}

	final Splash_API api;
}
