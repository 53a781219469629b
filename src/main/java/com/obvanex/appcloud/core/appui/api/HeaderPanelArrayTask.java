/*
 * Runnable that feeds a captured JSON array of item definitions to the header toolbar panel's
 * parseItems when run.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

final class HeaderPanelArrayTask implements Runnable {

	HeaderPanelArrayTask(final HeaderPanelAPI api, final JSONArray items) {
		this.api = api;
		this.items = items;
	}

	public final void run() {
		this.api.mToolbarPanel.parseItems(this.items);
	}

	final HeaderPanelAPI api;
	final JSONArray items;
}
