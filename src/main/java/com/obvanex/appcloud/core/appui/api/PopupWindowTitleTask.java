package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred update of the popup title.
 */
final class PopupWindowTitleTask implements Runnable {

	PopupWindowTitleTask(final PopupWindow_API api, final String title) {
		this.api = api;
		this.title = title;
	}

	public final void run() {
		this.api.popupWindowHelper.callJsAndDismiss(this.title);
	}

	final PopupWindow_API api;
	final String title;
}
