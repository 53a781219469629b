/*
 * Runnable holding the footer API and a JSON style object; running it passes that object to the
 * footer toolbar panel.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Deferred applyStyle on the footer toolbar panel.
 */
final class FooterPanelDataTask implements Runnable {

	FooterPanelDataTask(final FooterPanelAPI api, final JSONObject data) {
		this.api = api;
		this.data = data;
	}

	public final void run() {
		this.api.mToolbarPanel.applyStyle(this.data);
	}

	final FooterPanelAPI api;
	final JSONObject data;
}
