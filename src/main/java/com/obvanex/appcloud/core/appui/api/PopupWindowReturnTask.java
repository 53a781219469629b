/*
 * Captures the return text at construction; running it hands the text to callJsAndDismiss on the
 * API's popupWindowHelper, read at that moment.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred return: passes the text to the popup's script, then dismisses the popup.
 */
final class PopupWindowReturnTask implements Runnable {

	PopupWindowReturnTask(final PopupWindow_API api, final String text) {
		this.api = api;
		this.text = text;
	}

	public final void run() {
		this.api.popupWindowHelper.callJsAndDismiss(this.text);
	}

	final PopupWindow_API api;
	final String text;
}
