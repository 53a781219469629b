package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred load of the JSON config text into the gallery manager.
 */
final class GalleryTextTask implements Runnable {

	GalleryTextTask(final Gallery_API api, final String text) {
		this.api = api;
		this.text = text;
	}

	public final void run() {
		this.api.mGalleryManager.setConfigFromString(this.text);
	}

	final Gallery_API api;
	final String text;
}
