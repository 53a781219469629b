/*
 * Runnable capturing the menu API and a JSON object; running it hands that object to the menu
 * toolbar panel as its style.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred applyStyle on the menu toolbar panel.
 */
final class MenuPanelDataTask implements Runnable {

	MenuPanelDataTask(final MenuPanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.applyStyle(this.data);
	}

	final MenuPanelAPI api;
	final JSONObject data;
}
