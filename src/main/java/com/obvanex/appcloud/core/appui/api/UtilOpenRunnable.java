/*
 * Defers a link to Util_API.handleHref, so the call happens wherever the runnable is posted and
 * not where it was built.
 */
package com.obvanex.appcloud.core.appui.api;

final class UtilOpenRunnable implements Runnable {
	final Util_API api;
	final String href;

	UtilOpenRunnable(Util_API api, String href) {
		this.api = api;
		this.href = href;
	}

	@Override
	public final void run() {
		// Calls handleHref with the href captured at construction when the runnable runs.
		this.api.handleHref(this.href);
	}
}
