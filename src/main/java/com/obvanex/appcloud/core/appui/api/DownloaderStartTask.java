package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred toggle of the panel's edit (delete) mode. mDownloaderView must be non-null when it runs.
 */
final class DownloaderStartTask implements Runnable {

	DownloaderStartTask(final Download_API api) {
		this.api = api;
	}

	public final void run() {
		this.api.mDownloaderView.requestToggleEditMode();
	}

	final Download_API api;
}
