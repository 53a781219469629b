/*
 * Exposes the "popwindow" module through one PopupWindowHelper built in the constructor. show,
 * showHtml, setReturn and close wrap their arguments in tasks run through the activity's
 * runOnUiThread. setData passes JSON straight to the helper's callJs. isShowing lets back-key
 * handling ask whether a popup is open. onDestroy dismisses every popup the helper holds.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.core.popup.PopupWindowHelper;

public class PopupWindow_API extends BaseAPI {

	public static String TAG = PopupWindow_API.class.getSimpleName();
	public static String INTERFACE_NAME = "popwindow";	
	public String MODULE = "popwindow";
	
	PopupWindowHelper popupWindowHelper = null;
	WebViewContainer webViewContainer;
	
	public PopupWindow_API(AppcloudActivity context) {
		super(context);
		if (popupWindowHelper == null) {
			popupWindowHelper = new PopupWindowHelper(context);
		}
		// The browser container is read once here, so a later replacement of mainLayout.browser is
		// not seen by this instance.
		webViewContainer = context.mainLayout.browser;
	}
	
	/**
	 * 显示一个popup window。
	 * <br><b>调用方法: appcloud.module("popwindow").show(title);</b>
	 * <p><b>参数说明：</b>
	 * <ul>	
	 * <li>title :String类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void show(String title) {
		// Logs the activity instance on each show call under the "js" tag.
		Log.i("js", "popupWindow,show:"+getCtx());
		if (popupWindowHelper == null) return;
			getCtx().runOnUiThread(new PopupWindowTextTask(this, title));
	}
	
	/**
	 * 显示一个popup window。
	 * <br><b>调用方法: appcloud.module("popwindow").showHtml(url);</b>
	 * <p><b>参数说明：</b>
	 * <ul>	
	 * <li>URL窗口显示的网址</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void showHtml(String url) {
		if (popupWindowHelper == null) return;
		getCtx().runOnUiThread(new PopupWindowHtmlTask(this,url));
	}
	
	/**
	 * 设置JSON格式的数据。
	 * <br><b>调用方法: appcloud.module("popwindow").setData(json);</b>
	 * <p><b>参数说明：</b>
	 * <ul>	
	 * <li>JSON格式数据</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void setData(String json) {
		if (popupWindowHelper == null) return;		
		// Unlike the other calls, this runs on the calling thread. For JavascriptInterface calls
		// that is the WebView's bridge thread, not the UI thread.
		popupWindowHelper.callJs(json);
	}
	
	/**
	 * 设置返回按钮的文本
	 * <br><b>调用方法: appcloud.module("popwindow").setReturn(text);</b>
	 * <p><b>参数说明：</b>
	 * <ul>	
	 * <li>返回使用的文本String类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void setReturn(String text) {
		if (popupWindowHelper == null) return;
			getCtx().runOnUiThread(new PopupWindowReturnTask(this,text));
	}
	
	/**
	 * 关闭当前弹出显示的窗口。
	 * <br><b>调用方法: appcloud.module("popwindow").close();</b>
	 */
	@JavascriptInterface
	public void close() {
		if (popupWindowHelper == null) return;
		getCtx().runOnUiThread(new PopupWindowHideTask(this));
	}

	/**
	 * 是否有弹出窗口正在显示（back键处理时使用）
	 */
	public boolean isShowing() {
		// This is false when the helper is missing, so callers need no separate null check.
		return popupWindowHelper != null && popupWindowHelper.isShowing();
	}
	
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public void onDestroy(AppcloudActivity activity) {
		super.onDestroy(activity);
		// Popups are dismissed after the base class has handled its own destroy work.
		if (popupWindowHelper != null)
		popupWindowHelper.dismissAll();
	}
	
	public UiModule getNewInterface(WebView view) {
		return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
