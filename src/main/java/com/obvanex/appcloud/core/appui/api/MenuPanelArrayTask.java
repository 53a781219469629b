/*
 * Runnable that passes a captured JSON array of menu items to the menu toolbar panel's parseItems
 * when run.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

final class MenuPanelArrayTask implements Runnable {

	MenuPanelArrayTask(final MenuPanelAPI api, final JSONArray items) {
		this.api = api;
		this.items = items;
	}

	public final void run() {
		this.api.mToolbarPanel.parseItems(this.items);
	}

	final MenuPanelAPI api;
	final JSONArray items;
}
