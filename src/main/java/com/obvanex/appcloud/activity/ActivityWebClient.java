/*
 * WebView callbacks for an AppcloudActivity. Page starts and finishes are logged, and each
 * non-empty started url is dispatched to the root layout's state events. Errors hide the loading
 * bar, and every navigation is decided by the activity's scheme processor.
 */
package com.obvanex.appcloud.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.bridge.SchemeProcessor;

/**
 * Activity web client; URL loading is handed to the scheme processor.
 * 
 */
public final class ActivityWebClient extends AppWebClient {
	private SchemeProcessor schemeProcessor;

	public ActivityWebClient(AppcloudActivity activity) {
		super(activity);
		schemeProcessor = activity.appHelper;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.i("ActWebClient", "onPageFinished:" + url);
	}

	public final void onPageStarted(WebView view, String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.i("ActWebClient", "onPageStarted:" + url);
		// notify listeners of the started page url
		if (url != null && (url.length() > 0)
				&& this.mActivity.rootLayout != null) {
			this.mActivity.rootLayout.stateEvents
					.dispatch(url);
		}
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Hidden before the superclass handles the error.
		mActivity.uiController.loading_bar.hideLoadingBar();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("ActWebClient", "shouldOverrideUrlLoading:" + url);
		// The processor's boolean is returned as is: true keeps the WebView from loading the url
		// itself, false lets it proceed.
		return this.schemeProcessor.handleUrl(url);
	}

}
