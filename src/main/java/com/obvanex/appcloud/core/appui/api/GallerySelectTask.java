/*
 * Runnable that asks the gallery manager to select the item at the captured index when it runs.
 */
package com.obvanex.appcloud.core.appui.api;

final class GallerySelectTask implements Runnable {

	GallerySelectTask(final Gallery_API api, final int index) {
		this.api = api;
		this.index = index;
	}

	public final void run() {
		this.api.mGalleryManager.selectItem(this.index);
	}

	final Gallery_API api;
	final int index;
}
