/*
 * Runnable capturing the share API and a JSON object; running it hands that object to the share
 * toolbar panel as its style.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred applyStyle on the share toolbar panel.
 */
final class SharePanelDataTask implements Runnable {

	SharePanelDataTask(final SharePanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.applyStyle(this.data);
	}

	final SharePanelAPI api;
	final JSONObject data;
}
