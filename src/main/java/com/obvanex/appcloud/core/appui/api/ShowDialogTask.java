/*
 * Runnable that passes the captured string to the UI_API dialog's showDialog when it runs.
 */
package com.obvanex.appcloud.core.appui.api;

final class ShowDialogTask implements Runnable {

	ShowDialogTask(final UI_API api, final String value) {
		this.api = api;
		this.value = value;
	}

	public final void run() {
		this.api.mShowDialog.showDialog(this.value);
	}

	final UI_API api;
	final String value;
}
