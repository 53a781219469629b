package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred refresh of the player page.
 */
final class PlayerPageRefreshTask implements Runnable {

	PlayerPageRefreshTask(final PlayerPageAPI api) {
		this.api = api;
	}

	public final void run() {
		// Skipped when onDestroy released the page after this was posted.
		if (this.api.mPlayerPage != null) this.api.mPlayerPage.switchPage();
	}

	final PlayerPageAPI api;
}
