/*
 * Runnable that holds a JSON object and a JSON array and hands both together to the side menu
 * panel's setData when run.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;
import org.json.JSONObject;

final class SideMenuDataTask implements Runnable {

	SideMenuDataTask(final SideMenuAPI api, final JSONObject data, final JSONArray items) {
		this.api = api;
		this.data = data;
		this.items = items;
	}

	public final void run() {
		this.api.mSideMenuPanel.setData(this.data, this.items);
	}

	final SideMenuAPI api;
	final JSONObject data;
	final JSONArray items;
}
