/*
 * Runnable that, when run, scrolls the given API's side menu panel back to its start position.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred show/hide toggle of the side menu.
 */
final class SideMenuToggleTask implements Runnable {

	SideMenuToggleTask(final SideMenuAPI api) {
		this.api = api;
	}

	public final void run() {
		this.api.mSideMenuPanel.scrollToStart();
	}

	final SideMenuAPI api;
}
