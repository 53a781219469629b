/*
 * Completion listener for loadUrl. When appManager's load finishes, it loads the URL into the
 * exact view captured when the request was made.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.bridge.NodeStateListener;

final class UrlLoadCallback implements NodeStateListener
{
	final WebViewContainer owner;
	final PullToRefreshWebView webView;
	final String url;
	
	UrlLoadCallback(WebViewContainer w, PullToRefreshWebView v, String u) { owner = w; webView = v; url = u; }
	
	@Override
	public final void onFinish() {
		webView.getRefreshableView().loadUrl(url);
	}
}
