/*
 * Task added to each popup menu button's touch dispatcher; running it dismisses the owning popup
 * window.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.core.dispatch.Task;

final class PopupDismissCallback implements Task {
	final PopupMenuLayout menu;

	PopupDismissCallback(PopupMenuLayout menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.popupWindow.dismiss();
	}
}
