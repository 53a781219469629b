package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred load of the text into the gallery manager.
 */
final class GalleryTextTask implements Runnable {

	GalleryTextTask(final Gallery_API api, final String text) {
		this.api = api;
		this.text = text;
	}

	public final void run() {
		this.api.mGalleryManager.load(this.text);
	}

	final Gallery_API api;
	final String text;
}
