/*
 * Runnable that keeps the header API and a JSON style object until run, then applies that object
 * to the header toolbar.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred applyStyle on the header toolbar panel.
 */
final class HeaderPanelDataTask implements Runnable {

	HeaderPanelDataTask(final HeaderPanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.applyStyle(this.data);
	}

	final HeaderPanelAPI api;
	final JSONObject data;
}
