package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.layout.PopupMenuLayout;

final class MenuPanelRefreshTask implements Runnable {

	MenuPanelRefreshTask(final MenuPanelAPI api) {
		this.api = api;
	}

	public final void run() {
		((PopupMenuLayout) this.api.mToolbarPanel).show();
	}

	final MenuPanelAPI api;
}
