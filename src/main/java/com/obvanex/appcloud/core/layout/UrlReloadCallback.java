/*
 * Completion listener for loadUrlAndNotify. It then opens the URL through openUrl, which reuses a
 * cached view when one matches.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.bridge.NodeStateListener;

final class UrlReloadCallback implements NodeStateListener
{
	final WebViewContainer owner;	
	final String url;
	
	UrlReloadCallback(WebViewContainer w, String u) { owner = w; url = u; }
	
	@Override
	public final void onFinish() {
		owner.openUrl(url);
	}
}
