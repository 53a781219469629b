/*
 * Receives browser chrome events for popup WebViews; progress changes go straight to the default
 * WebChromeClient handling with no extra work.
 */
package com.obvanex.appcloud.core.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 类说明：自定义WebChromeClient
 */
final class PopupChromeClient extends WebChromeClient {
    final PopupWindowHelper helper;

    PopupChromeClient(PopupWindowHelper pw) {
        super();
        helper = pw;
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
