/*
 * Routes links coming from the web page. handleUrl strips a leading target scheme, picks a target
 * and calls dispatch. dispatch first checks the URL itself for script, native-call, phone, open
 * and map schemes. Only when none of these matches does it act on the target: open a new
 * AppcloudActivity, load in the current page, load through the node processor, or simulate a
 * footer or side-menu tap. openPage starts a new activity and records the caller in PlayerState.
 */
package com.obvanex.appcloud.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiApiManager;
import com.obvanex.appcloud.core.dispatch.PlayerState;
import com.obvanex.appcloud.core.layout.FooterLayout;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.core.popup.ToastHandler;

/**
 * 功能：处理Scheme交互
 */
public final class SchemeProcessor {
	/**
	 * 打开新的Activity显示新的页面
	 * 
	 * @param url
	 */
	private void openInNewActivity(String url) {
		// Drops a leading new-window marker so the new activity receives the bare URL.
		if (url.toLowerCase().startsWith(Constants.TARGET_NEW_WINDOW)) {
			url = url.substring(7);
		}
		Intent intent = new Intent();
		// The new activity reads its start URL from the INSTANT_URL_FLAG extra.
		intent.setClass(this.activity, AppcloudActivity.class);
		intent.putExtra(Constants.INSTANT_URL_FLAG, url);
		this.activity.startActivityForResult(intent, 0);
		this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 处理Scheme交互
	 * 
	 * @param url
	 * @param target
	 */
	public final void dispatch(String url, final String target) {
		// Null or blank URLs are ignored; all matching below uses the trimmed text.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Log.i("SchemaProcesser", "target:" + target + "  href:" + url);
		url = url.trim();
		if (url.length() == 0) {
			return;
		}
		// Each scheme matches only in its defined case or in all upper case; mixed case falls
		// through to the target checks.
		if (url.startsWith(Constants.SCHEME_TARGET_SCRIPT) || url.startsWith(Constants.SCHEME_TARGET_SCRIPT.toUpperCase())) {
			this.pageLayout.loadScript(url);
		} else if (url.startsWith(Constants.NATIVE_CALL_SCRIPT) || url.startsWith(Constants.NATIVE_CALL_SCRIPT.toUpperCase())) {
			// The text after the native-call prefix is handed to the UI controller as a JavaScript
			// call.
			this.activity.uiController.receiveJsCall(url.substring(Constants.NATIVE_CALL_SCRIPT.length()));
		} else if (url.startsWith(Constants.SCHEME_PHONE) || url.startsWith(Constants.SCHEME_PHONE.toUpperCase())) {
			String newUrl = url.substring(Constants.SCHEME_PHONE.length());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 指定电话号码
			intent.setData(Uri.parse(newUrl));
			PackageManager packageManager = activity.getPackageManager();
			// Launches only when some activity can handle the URI; otherwise a two-second toast
			// names the URL and nothing opens.
			List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			boolean isInstall = infos.size() > 0;
			if (!isInstall) {
				ToastHandler toastHandler = new ToastHandler(this.activity);
				toastHandler.showToastMessage("您的手机无法处理:" + url, 2000);
				return;
			} else {
				this.activity.startActivityForResult(intent, 0);
				this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		} else if (url.startsWith(Constants.SCHEME_OPEN_TAG) || url.startsWith(Constants.SCHEME_OPEN_TAG.toUpperCase())) {
			String newUrl = url.substring(Constants.SCHEME_OPEN_TAG.length());
			this.openInNewActivity(newUrl);
		} else if (url.startsWith(Constants.SCHEME_TARGET_MAP) || url.startsWith(Constants.SCHEME_TARGET_MAP.toUpperCase())
				|| url.startsWith(Constants.SCHEME_TARGET_MAP_APIS) || url.startsWith(Constants.SCHEME_TARGET_MAP_APIS.toUpperCase())
				|| url.startsWith(Constants.SCHEME_BAIDU_WEB) || url.startsWith(Constants.SCHEME_BAIDU_WEB.toUpperCase())) {
			// These three schemes are passed unchanged to the system's ACTION_VIEW handler.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			this.activity.startActivityForResult(intent, 0);
			this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (target != null && target.equalsIgnoreCase(Constants.TARGET_NEW_WINDOW)) {
			this.openInNewActivity(url);
		} else if (target != null && target.equalsIgnoreCase(Constants.TARGET_ITSELF)) {
			this.pageLayout.loadUrlAndNotify(url);
		} else if (target != null && target.equalsIgnoreCase(Constants.TARGET_JS_POP)) {
			pageLayout.loadUrl(url);
		} else if (target != null && target.equalsIgnoreCase(Constants.TARGET_SCHEME)) {
			// Scheme targets go through the node processor with no listener.
			this.activity.appManager.load(url, null);
		}
		//若此时target为tab的话，如果这个href是底部菜单或侧边菜单的一个列，那么就模拟点击该列，并且要通知刷新当前页面
		else if (target != null && target.equalsIgnoreCase(Constants.TARGET_TAB)) {
			UiApiManager uiController = activity.uiController;
			int result;
			// Footer columns are checked first, then side-menu columns. -1 means the URL is not a
			// menu column, which includes the case where a menu is not initialised yet.
			if (uiController.footer_panel.hasContentInited()) {
				result = uiController.footer_panel.hasColumn(url);
			} else {
				result = -1;
			}
			if (result == -1 && uiController.side_menu.isInited()) {
				result = uiController.side_menu.hasColumn(url);
			}
			// Example: a URL matching footer column 2 sets selectedItemId to 2, queues a
			// SchemeRefreshCallback and passes the URL to appHelper.dispatch with the itself
			// target. A URL that is not a column opens a new window instead.
			if (result != -1) {
				FooterLayout.selectedItemId = result;
				pageLayout.pageEvents.add(new SchemeRefreshCallback(SchemeProcessor.this));
				activity.appHelper.dispatch(url, Constants.TARGET_ITSELF);
				//页面刷新另在callback中进行
			} else {
				activity.appHelper.dispatch(url, Constants.TARGET_NEW_WINDOW);
			}
		}else {
			// A null or unrecognised target loads the URL in the current page.
			this.pageLayout.loadUrl(url);
		}
	}

	/**
	 * 从页面中接收一个URL，根据其中的Scheme委托不同的Scheme处理器
	 * 
	 * @param href
	 */
	public final boolean handleUrl(String href) {
		// Blank input and the literal text "null" return false; every other href returns true.
		if (href == null || href.trim().length() == 0) {
			return false;
		}
		if (href.trim().equalsIgnoreCase("null")) {
			return false;
		}
		Log.i("SchemaProcesser", "href:" + href);
		href = href.trim();

		// Prefix order decides the target, and the matched prefix is removed before dispatch.
		// Example: a tab-prefixed href reaches dispatch as the rest of the string with TARGET_TAB.
		if (href.startsWith(Constants.SCHEME_TARGET_NEW_WINDOW) || href.startsWith(Constants.SCHEME_TARGET_NEW_WINDOW.toUpperCase())) {
			this.dispatch(href.substring(Constants.SCHEME_TARGET_NEW_WINDOW.length()), Constants.TARGET_NEW_WINDOW);
			return true;
		}
		if (href.startsWith(Constants.SCHEME_TARGET_ITSELF) || href.startsWith(Constants.SCHEME_TARGET_ITSELF.toUpperCase())) {
			this.dispatch(href.substring(Constants.SCHEME_TARGET_ITSELF.length()), Constants.TARGET_ITSELF);
			return true;
		}
		if (href.startsWith(Constants.SCHEME_TARGET_POP) || href.startsWith(Constants.SCHEME_TARGET_POP.toUpperCase())) {
			this.dispatch(href.substring(Constants.SCHEME_TARGET_POP.length()), Constants.TARGET_JS_POP);
			return true;
		}
		//检查是否是模拟底部或侧边菜单对应条目的点击
		if (href.startsWith(Constants.SCHEME_TARGET_TAB) || href.startsWith(Constants.SCHEME_TARGET_TAB.toUpperCase())) {
			this.dispatch(href.substring(Constants.SCHEME_TARGET_TAB.length()), Constants.TARGET_TAB);
			return true;
		}
		
		//检查是否是应用内跳转
		int length = Constants.SCHEME_TARGET_APP.length();
		if (href.startsWith(Constants.SCHEME_TARGET_APP)
				|| href.startsWith(Constants.SCHEME_TARGET_APP.toUpperCase())) {
			this.dispatch(href.substring(length), Constants.TARGET_SCHEME);
			return true;
		}

		// An href with no target prefix is dispatched as a pop. It loads in the current page
		// unless its own scheme matches first.
		this.dispatch(href, Constants.TARGET_JS_POP);
		return true;
	}

	/**
	 * 打开页面对应的Activity
	 * 
	 * @param url
	 *            / 要打开的地址
	 * @param tag
	 */
	public final void openPage(String url, String tag) {
		// Same new-window stripping as openInNewActivity.
		if (url.toLowerCase().startsWith(Constants.TARGET_NEW_WINDOW)) {
			url = url.substring(7);
		}
		Intent intent = new Intent();
		intent.setClass(this.activity, AppcloudActivity.class);
		intent.putExtra(Constants.INSTANT_URL_FLAG, url);
		// PlayerState keeps the opening activity and tag in static fields, overwriting any earlier
		// values, and they are set before the activity starts.
		PlayerState.activity = activity;
		PlayerState.tag = tag;
		// Started through startActivityWithListener with request code 1, unlike the 0 used by the
		// other launches here.
		activity.startActivityWithListener(null, intent, 1);
		this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	AppcloudActivity activity = null;

	WebViewContainer pageLayout = null;

	public SchemeProcessor(final AppcloudActivity app) {
		this.activity = app;
		this.pageLayout = this.activity.mainLayout.browser;
	}
}
