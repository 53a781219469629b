/*
 * Runnable that passes the captured text to the popup window helper's show method when it runs.
 */
package com.obvanex.appcloud.core.appui.api;

final class PopupWindowTextTask implements Runnable {

	PopupWindowTextTask(final PopupWindow_API api, final String text) {
		this.api = api;
		this.text = text;
	}

	public final void run() {
		this.api.popupWindowHelper.show(this.text);
	}

	final PopupWindow_API api;
	final String text;
}
