/*
 * Drives the bottom navigation bar for JavaScript on top of ToolPanelAPI. setAttribute and
 * setContent first let the parent handle the data. They then create a FooterLayout once, add its
 * container to the bottom slot, and post the data to the UI thread through task objects.
 * removeUIModule clears mToolbarPanel so the next call rebuilds the bar.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.FooterLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class FooterPanelAPI extends ToolPanelAPI {
	private static final String TAG = "FooterPanelAPI";

	// 角标只在第一次设置底部导航内容时加载一次，由updateBadge置为true
	volatile boolean isBadgeUpdated = false;
	private static final String INTERFACE_NAME = "footer";

	public FooterPanelAPI(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView mWebView) {
		return null;
	}

	public UiModule getInheritInterface(WebView mWebView) {
		return null;
	}

	@Override
	public void removeUIModule() {
		super.removeUIModule();
		mToolbarPanel = null;

	}

	// 把josn数据设置给底部导航
	public void setAttribute(JSONObject args) {
		super.setAttribute(args);
		if (null == mToolbarPanel) {
			mToolbarPanel = new FooterLayout(mActivity);
			mLayout.addToSlot(BrowserLayout.bottomTag, ViewGroup.LayoutParams.MATCH_PARENT, mToolbarPanel.getContainer());
		}
		mActivity.runOnUiThread(new FooterPanelDataTask(this, args));
	}

	// 设置按钮样式
	@Override
	public void setContent(JSONArray data) {
		super.setContent(data);
		if (null == mToolbarPanel) {
			mToolbarPanel = new FooterLayout(mActivity);
			mLayout.addToSlot(BrowserLayout.bottomTag, ViewGroup.LayoutParams.MATCH_PARENT, mToolbarPanel.getContainer());
		}
		mActivity.runOnUiThread(new FooterPanelArrayTask(this, data));

	}

	void updateBadge() {
		isBadgeUpdated = true;
	}

	@JavascriptInterface
	public int hasColumn(String key) {
		// Returns -1 when no footer exists yet; in this class mToolbarPanel is only ever set to a
		// FooterLayout, so the cast holds for bars built here.
		return null == mToolbarPanel ? -1 : ((FooterLayout) mToolbarPanel).findItemId(key);
	}
}
