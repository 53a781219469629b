/*
 * Forwards focus from the view this listener is set on to the WebView captured at construction;
 * the argument v is not consulted, and a loss of focus does nothing.
 */
package com.obvanex.appcloud.core.layout;

import android.view.View;
import android.webkit.WebView;

/**
 * When the page's web view gets focus it also takes the touch-mode focus, so that text inputs
 * in the page receive the soft keyboard.
 */
final class WebViewFocusListener implements View.OnFocusChangeListener {
	final WebViewContainer owner;
	final WebView webView;

	WebViewFocusListener(WebViewContainer w, WebView view) {
		owner = w;
		webView = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			webView.requestFocusFromTouch();
		}
	}
}
