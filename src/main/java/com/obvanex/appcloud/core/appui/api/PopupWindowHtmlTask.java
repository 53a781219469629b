/*
 * The message string is fixed at construction and handed to popupWindowHelper.showHtml; the helper
 * field is read only when run.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred showHtml on the popup window.
 */
final class PopupWindowHtmlTask implements Runnable {

	PopupWindowHtmlTask(final PopupWindow_API api, final String message) {
		this.api = api;
		this.message = message;
	}

	public final void run() {
		this.api.popupWindowHelper.showHtml(this.message);
	}

	final PopupWindow_API api;
	final String message;
}
