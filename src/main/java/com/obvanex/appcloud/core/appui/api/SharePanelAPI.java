package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.SharePagerLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于管理分享面板
 */
public class SharePanelAPI extends ToolPanelAPI {

	private static final String INTERFACE_NAME = "sharebar";
	private static final String TAG = SharePanelAPI.class.getSimpleName();
	public SharePanelAPI(AppcloudActivity context) {
		super(context);
	}
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	@Override
	public void removeUIModule() {
		super.removeUIModule();
		// Cleared after the base class detaches the container, so the next setter builds a fresh
		// panel.
		mToolbarPanel = null;
	}

	@Override
	public void setAttribute(JSONObject json) {
		super.setAttribute(json);
		if (mToolbarPanel == null) {
			// Whichever setter builds the panel adds it to the browser's bottom slot. It does so on
			// the caller's thread, before the data task is posted.
			mToolbarPanel = new SharePagerLayout(mActivity);
			mLayout.addToSlot(BrowserLayout.bottomTag, -1, mToolbarPanel.getContainer());
		}
		mActivity.runOnUiThread(new SharePanelDataTask(this, json));
	}

	@Override
	public void setContent(JSONArray json) {
		super.setContent(json);
		if (mToolbarPanel == null) {
			// If setContent runs first, it builds and adds the panel; a later setAttribute reuses it.
			mToolbarPanel = new SharePagerLayout(mActivity);
			mLayout.addToSlot(BrowserLayout.bottomTag, -1, mToolbarPanel.getContainer());
		}
		mActivity.runOnUiThread(new SharePanelArrayTask(this, json));
	}
	
	public UiModule getNewInterface(WebView view) {
		return null;
	}
	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
