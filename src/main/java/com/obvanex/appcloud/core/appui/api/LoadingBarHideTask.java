/*
 * Runnable that hides the loading bar, doing nothing if its controller is still null when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class LoadingBarHideTask implements Runnable {

	LoadingBarHideTask(final LoadingBar_API api) {
		this.api = api;
	}

	public final void run() {
		if (this.api.loadingBarController != null) this.api.loadingBarController.hide();
	}

	final LoadingBar_API api;
}
