/*
 * Receives the result of the global node request from NodeProcessor.loadGlobalNode. On status 200
 * it renders the node and opens the configured entry URL in the main page, as the cached path
 * does; any other status does nothing.
 */
package com.obvanex.appcloud.bridge;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;
import com.obvanex.appcloud.download.NodeLoadListener;

final class NodeTaskListener implements NodeLoadListener {
	final NodeProcessor processor;

	NodeTaskListener(final NodeProcessor processor) {
		this.processor = processor;
	}

	@Override
	public final void onLoaded(final KeyValuePair keyValuePair, final int statusCode) {
		if (statusCode == 200) {
			this.processor.applyNode(keyValuePair);
			this.processor.pageLayout.loadNewPage(AppConfig.getInstance(this.processor.activity).getEntryUrl());
		}
	}
}
