package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred show/hide toggle of the side menu.
 */
final class SideMenuRefreshTask implements Runnable {

	SideMenuRefreshTask(final SideMenuAPI api) {
		this.api = api;
	}

	public final void run() {
		this.api.mSideMenuPanel.scrollToStart();
	}

	final SideMenuAPI api;
}
