/*
 * Runnable that parses toolbar items into the footer panel and then, only for an AppMain host
 * whose badges are not yet marked updated, refreshes badges and reloads the panel items.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.bridge.BadgeManager;
import com.obvanex.appmill_s239.AppMain;

import org.json.JSONArray;

final class FooterPanelArrayTask implements Runnable {

	FooterPanelArrayTask(final FooterPanelAPI api, final JSONArray items) {
		this.api = api;
		this.items = items;
	}

	public final void run() {
		this.api.mToolbarPanel.parseItems(this.items);
		if ((this.api.mActivity instanceof AppMain) && !this.api.isBadgeUpdated) {
			BadgeManager.getInstance(this.api.mActivity);
			// The preference defaults to true, so the badge refresh happens unless
			// allow_column_msg was stored as false.
			if (this.api.mActivity.uiController.local_preference.getBoolean("allow_column_msg", true)) {
				this.api.updateBadge();
				this.api.mToolbarPanel.loadItems();
			}
		}
	}

	final FooterPanelAPI api;
	final JSONArray items;
}
