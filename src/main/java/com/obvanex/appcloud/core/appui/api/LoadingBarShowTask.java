/*
 * Runnable that shows the loading bar, skipping the call when the controller is null at run time.
 */
package com.obvanex.appcloud.core.appui.api;

final class LoadingBarShowTask implements Runnable {

	LoadingBarShowTask(final LoadingBar_API api) {
		this.api = api;
	}

	public final void run() {
		if (this.api.loadingBarController != null) this.api.loadingBarController.show();
	}

	final LoadingBar_API api;
}
