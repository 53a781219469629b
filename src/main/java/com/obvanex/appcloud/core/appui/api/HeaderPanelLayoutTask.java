/*
 * Runnable that inserts the header toolbar panel's container into the layout's top slot, passing
 * -1 as the position argument.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.layout.BrowserLayout;

final class HeaderPanelLayoutTask implements Runnable {

	HeaderPanelLayoutTask(final HeaderPanelAPI api) {
		this.api = api;
	}

	public final void run() {
		this.api.mLayout.addToSlot(BrowserLayout.topTag, -1, this.api.mToolbarPanel.getContainer());
	}

	final HeaderPanelAPI api;
}
