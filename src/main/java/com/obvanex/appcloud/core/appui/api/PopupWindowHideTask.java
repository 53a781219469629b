/*
 * Runnable that dismisses whichever popup window the helper is currently showing, when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class PopupWindowHideTask implements Runnable {

	PopupWindowHideTask(final PopupWindow_API api) {
		this.api = api;
	}

	public final void run() {
		this.api.popupWindowHelper.dismissCurrent();
	}

	final PopupWindow_API api;
}
