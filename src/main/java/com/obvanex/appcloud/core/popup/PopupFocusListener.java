/*
 * Focus relay for a popup: when hasFocus is true the captured WebView calls requestFocusFromTouch,
 * a loss of focus is ignored, and v is not consulted.
 */
package com.obvanex.appcloud.core.popup;

import android.view.View;
import android.webkit.WebView;

/**
 * When the popup's web view gets focus it also takes the touch-mode focus, so that text inputs
 * in the page receive the soft keyboard.
 */
final class PopupFocusListener implements View.OnFocusChangeListener {
	final PopupWindowHelper helper;
	final WebView webView;

	PopupFocusListener(PopupWindowHelper pw, WebView view) {
		helper = pw;
		webView = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			webView.requestFocusFromTouch();
		}
	}
}
