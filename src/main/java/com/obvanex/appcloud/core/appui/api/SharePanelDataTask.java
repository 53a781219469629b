package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred setAttributes on the share toolbar panel.
 */
final class SharePanelDataTask implements Runnable {

	SharePanelDataTask(final SharePanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.setAttributes(this.data);
	}

	final SharePanelAPI api;
	final JSONObject data;
}
