/*
 * Runnable that passes a captured JSON array of share items to the share toolbar panel's
 * parseItems when run.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

final class SharePanelArrayTask implements Runnable {

	SharePanelArrayTask(final SharePanelAPI api, final JSONArray items) {
		this.api = api;
		this.items = items;
	}

	public final void run() {
		this.api.mToolbarPanel.parseItems(this.items);
	}

	final SharePanelAPI api;
	final JSONArray items;
}
