/*
 * WebView that stops loads, reloads and chrome-client changes once destroy has run, and records
 * the last URL actually handed to the base loader. loadUrl filters out short or local-layout URLs
 * and, for those, hides the hosting activity's loading bar itself.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.LocalNodeWrapper;

public class AppcloudWebview extends WebView{
	
	/**
	 * Updated only for URLs that reach super.loadUrl, so it keeps the previous value when a URL is
	 * filtered out.
	 */
	public String url=""; 
	
	public final String getLoadedUrl() {
		return url;
	}

	public final WebChromeClient getChromeClient() {
		return chromeClient;
	}

	private  WebChromeClient chromeClient=null;
	/**
	 * Set before super.destroy runs, so every guarded override is a no-op from then on.
	 */
	private boolean destroyed = false;

	public AppcloudWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}

	/**
	 * Null URLs, URLs shorter than four characters and URLs that LocalNodeWrapper.isLocalLayout
	 * accepts are never passed to the WebView. In those cases the loading bar is hidden here,
	 * because no page load starts.
	 */
	@Override
	public void loadUrl(String url) {
		if (!destroyed) {
			int hideloading=0;
			if (url!=null&&url.length()>=4) {
			   if (LocalNodeWrapper.isLocalLayout(url)) {
				   hideloading++;
					}else{
					this.url=url;	
					Log.i("AppcloudWebview","finally loadUrl:"+url);
					super.loadUrl(url);	
				}
			}else{
				hideloading++;
			}
			if(hideloading>0){
				// Assumes the view's context is an AppcloudActivity; any other context makes this
				// cast throw ClassCastException.
				AppcloudActivity activity=(AppcloudActivity) getContext();
				activity.uiController.loading_bar.hideLoadingBar();
			}
		}
	}

	@Override
	public void reload() {
		if (!destroyed) {
			super.reload();
		}
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		if (!destroyed) {
			chromeClient=client;
			super.setWebChromeClient(client);
		}
	}
}
