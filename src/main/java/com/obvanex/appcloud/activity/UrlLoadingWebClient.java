/*
 * WebView client that keeps navigation inside the same WebView: each requested URL is loaded into
 * it, and returning true stops the system from opening the URL anywhere else.
 */
package com.obvanex.appcloud.activity;

import android.util.Log;
import android.webkit.WebView;

/**
 * 在当前 WebView 中直接加载请求的 URL
 */
public final class UrlLoadingWebClient extends AppWebClient {
	public UrlLoadingWebClient(final AppcloudActivity activity) {
		super(activity);
	}

	@Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        Log.i("shouldOverrideUrlLoading", "pop:url");
        webView.loadUrl(url);
        return true;
    }
}
