package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred cancel. mDownloaderView must be non-null when it runs.
 */
final class DownloaderCancelTask implements Runnable {

	DownloaderCancelTask(final Download_API api) {
		this.api = api;
	}

	public final void run() {
		this.api.mDownloaderView.cancel();
	}

	final Download_API api;
}
