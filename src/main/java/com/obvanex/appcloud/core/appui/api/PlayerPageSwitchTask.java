/*
 * Holds only the API, so mPlayerPage is read when the task executes and the null check sees pages
 * released after posting.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred page switch of the player page.
 */
final class PlayerPageSwitchTask implements Runnable {

	PlayerPageSwitchTask(final PlayerPageAPI api) {
		this.api = api;
	}

	public final void run() {
		// Skipped when onDestroy released the page after this was posted.
		if (this.api.mPlayerPage != null) this.api.mPlayerPage.switchPage();
	}

	final PlayerPageAPI api;
}
