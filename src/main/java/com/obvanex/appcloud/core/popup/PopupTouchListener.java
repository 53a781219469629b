/*
 * Intercepts touches on a popup window and closes popups according to its PopupStyle flags. When
 * closeOnTouch is "true", any touch closes it. Otherwise, when closeOnTouchOutsideWebview is
 * "true", only touches outside the popup's WebView close it. It always returns false, so the touch
 * is still dispatched normally.
 */
package com.obvanex.appcloud.core.popup;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

final class PopupTouchListener implements View.OnTouchListener {
    final PopupStyle style;
    final PopupWindowHelper helper;
	final PopupWindow window;

    PopupTouchListener(PopupWindowHelper pw, PopupStyle popupStyle, PopupWindow popupWindow) {
        super();
        helper = pw;
		style = popupStyle;
		window = popupWindow;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // closeOnTouch is checked first, so when both flags are "true" the outside-WebView test
        // never runs.
        if (style.closeOnTouch.equalsIgnoreCase("true")) {//点击任意地方关闭PopWindow
        helper.hideLoading();
        PopupWindow current = window;
        current.dismiss();
        // After this window is dismissed, findActive is asked again so that any other popup still
        // showing is dismissed as well.
        PopupHolder ph = PopupWindowHelper.findActive();	//找到显示的Popup
        if (ph != null) {
    	PopupWindow pww = ph.window;
    	boolean showing = pww.isShowing();
    	if (showing) { //关闭窗口
    		helper.hideLoading();
    		pww.dismiss();
    	}
    	PopupWindowHelper.popupHolders.remove(ph);
        }
        } else if (style.closeOnTouchOutsideWebview.equalsIgnoreCase("true")) { //点击WebView以外的地方关闭PopWindow
            // The WebView is found through the fixed view ids, so this relies on the window's
            // content having been built by createLayout.
            WebView webView = PopupWindowHelper.getWebView(window);
            if (!PopupWindowHelper.isTouchInside(webView, event)) {
                helper.hideLoading();
		        PopupWindow current = window;
		        current.dismiss();
		        PopupHolder ph = PopupWindowHelper.findActive();	//找到显示的Popup
		        if (ph != null) {
		    	PopupWindow pww = ph.window;
		    	boolean showing = pww.isShowing();
		    	if (showing) { //关闭窗口
		    		helper.hideLoading();
		    		pww.dismiss();
		    	}
		    	PopupWindowHelper.popupHolders.remove(ph);
		        }
            }
        }
        return false;
    }
}
