/*
 * Runnable that passes the captured string to the UI_API app background's applyConfig when it
 * runs.
 */
package com.obvanex.appcloud.core.appui.api;

final class AppBackgroundTask implements Runnable {

	AppBackgroundTask(final UI_API api, final String value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		this.api.mAppBackground.applyConfig(this.value);
	}

	final UI_API api;
	final String value;
}
