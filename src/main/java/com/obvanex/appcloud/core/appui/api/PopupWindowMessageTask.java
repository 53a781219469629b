package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred update of the popup message body.
 */
final class PopupWindowMessageTask implements Runnable {

	PopupWindowMessageTask(final PopupWindow_API api, final String message) {
		this.api = api;
		this.message = message;
	}

	public final void run() {
		this.api.popupWindowHelper.showHtml(this.message);
	}

	final PopupWindow_API api;
	final String message;
}
