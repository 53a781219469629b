/*
 * Asks the Download_API's panel to toggle edit mode through requestToggleEditMode, looking up the
 * panel field at run time.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Deferred toggle of the panel's edit (delete) mode. mDownloaderView must be non-null when it runs.
 */
final class DownloaderEditModeTask implements Runnable {

	DownloaderEditModeTask(final Download_API api) {
		this.api = api;
	}

	public final void run() {
		this.api.mDownloaderView.requestToggleEditMode();
	}

	final Download_API api;
}
