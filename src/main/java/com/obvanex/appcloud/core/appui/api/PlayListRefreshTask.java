/*
 * Runnable that asks the playlist panel to refresh itself when it is run.
 */
package com.obvanex.appcloud.core.appui.api;

final class PlayListRefreshTask implements Runnable {

	PlayListRefreshTask(final PlayListAPI api) {
		this.api = api;
	}

	public final void run() {
		this.api.mPlayListPanel.refresh();
	}

	final PlayListAPI api;
}
