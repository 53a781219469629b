/*
 * Judges the outcome of one node request started by NodeProcessor.loadNode against the cached copy
 * captured at that time. A 200 result is rendered unless a cached copy exists and matches it.
 * Failures render the cache only when nothing was shown yet, and they mark the processor cancelled
 * when there was no cache.
 */
package com.obvanex.appcloud.bridge;

import android.util.Log;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;
import com.obvanex.appcloud.download.NodeLoadListener;
import com.obvanex.appcloud.download.NodeLoadTask;

final class NodeRequestCallback implements NodeLoadListener {
	final NodeProcessor processor;

	final KeyValuePair cachedNode;

	final int mode;

	final boolean useCache;

	final String nodeName;

	NodeRequestCallback(final NodeProcessor processor, final KeyValuePair cachedNode, final int mode, final boolean useCache, final String nodeName) {
		this.processor = processor;
		this.cachedNode = cachedNode;
		this.mode = mode;
		this.useCache = useCache;
		this.nodeName = nodeName;
	}

	@Override
	public final void onLoaded(final KeyValuePair resultPair, final int statusCode) {
		// Results that arrive after the activity is destroyed are dropped.
		if (this.processor.activity.destroyed) {
			return;
		}
		this.processor.activity.uiController.loading_bar.hideLoadingBar();
		if (statusCode == 200) {
			// When the cache was already shown and the fresh value is identical, nothing is
			// re-rendered.
			if (this.cachedNode == null || this.mode == Constants.LOAD_STRATEGY_NETWORK_ONLY || !resultPair.getValue().equals(this.cachedNode.getValue())) {
				// loadNode always passes Constants.NODE_LOAD_STRATEGY as mode, so for its
				// callbacks this second check always passes.
				if (this.cachedNode == null || this.mode == Constants.LOAD_STRATEGY_NETWORK_ONLY || this.mode == Constants.NODE_LOAD_STRATEGY) {
					this.processor.showFallbackNode(resultPair);
				}
			}
		} else if (statusCode == NodeLoadTask.STATUS_CANCELED) {
			Log.i("NodeProcesser", "canceled:" + (this.nodeName == null ? "null" : this.nodeName));
			if (this.cachedNode == null) {
				this.processor.cancelled = true;
			}
		} else {
			// With no cache, showFallbackNode(null) below raises failCount. With a cache under a
			// strategy other than network-only, the cached node shown earlier stays on screen.
			if (this.cachedNode == null) {
				this.processor.cancelled = true;
			}
			if (this.mode == Constants.LOAD_STRATEGY_NETWORK_ONLY || this.cachedNode == null) {
				this.processor.showFallbackNode(this.cachedNode);
			}
		}
	}
}
