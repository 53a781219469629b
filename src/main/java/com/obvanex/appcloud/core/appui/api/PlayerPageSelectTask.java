package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred player page selection. The index is passed through unchecked.
 */
final class PlayerPageSelectTask implements Runnable {

	PlayerPageSelectTask(final PlayerPageAPI api, final int index) {
		this.api = api;
		this.index = index;
	}

	public final void run() {
		// Skipped when onDestroy released the page after this was posted.
		if (this.api.mPlayerPage != null) this.api.mPlayerPage.setPage(this.index);
	}

	final PlayerPageAPI api;
	final int index;
}
