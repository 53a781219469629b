/*
 * Base WebViewClient that keeps the AppcloudActivity passed in, so subclasses can reach it through
 * mActivity.
 */
package com.obvanex.appcloud.activity;

import android.webkit.WebViewClient;

/**
 * WebView 客户端基类，持有所属的 Activity
 */
public class AppWebClient extends WebViewClient {
	protected AppcloudActivity mActivity;

	public AppWebClient(AppcloudActivity activity) {
		this.mActivity = activity;
	}
}
