/*
 * Calls attachView on the Download_API's panel, reading the mDownloaderView field only when the
 * runnable executes.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred attach of the download panel. mDownloaderView must be non-null when it runs.
 */
final class DownloaderAttachTask implements Runnable {

	DownloaderAttachTask(final Download_API api) {
		this.api = api;
	}

	public final void run() {
		this.api.mDownloaderView.attachView();
	}

	final Download_API api;
}
