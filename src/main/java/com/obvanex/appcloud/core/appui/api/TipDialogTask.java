/*
 * Runnable that shows the captured string as a toast through the UI_API tip dialog when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class TipDialogTask implements Runnable {

	TipDialogTask(final UI_API api, final String value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		this.api.mTipDialog.showToast(this.value);
	}

	final UI_API api;
	final String value;
}
