/*
 * SchemeProcessor queues this on the page's event list when it follows a tab link; when run, it
 * reloads the browser's current URL.
 */
package com.obvanex.appcloud.bridge;

import com.obvanex.appcloud.core.dispatch.VoidCallback;

final class SchemeRefreshCallback implements VoidCallback {
	final SchemeProcessor processor;

	SchemeRefreshCallback(final SchemeProcessor processor) {
		this.processor = processor;
	}

	@Override
	public final void run() {
		processor.pageLayout.loadCurrentUrl();
	}
}
