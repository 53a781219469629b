/*
 * Shows the menu panel when run; mToolbarPanel must be a PopupMenuLayout at that point, or the
 * cast throws.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.layout.PopupMenuLayout;

final class MenuPanelShowTask implements Runnable {

	MenuPanelShowTask(final MenuPanelAPI api) {
		this.api = api;
	}

	public final void run() {
		((PopupMenuLayout) this.api.mToolbarPanel).show();
	}

	final MenuPanelAPI api;
}
