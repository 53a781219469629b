package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred setAttributes on the footer toolbar panel.
 */
final class FooterPanelDataTask implements Runnable {

	FooterPanelDataTask(final FooterPanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.setAttributes(this.data);
	}

	final FooterPanelAPI api;
	final JSONObject data;
}
