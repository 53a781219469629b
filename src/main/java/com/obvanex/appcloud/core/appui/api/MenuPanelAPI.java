/*
 * Exposes the "menupanel" module, driving a PopupMenuLayout kept in the inherited mToolbarPanel.
 * Either setter builds the layout lazily on the calling thread and then posts a data or array task
 * to the UI thread. No separate layout task is posted. showPopup needs a setter to have run first,
 * and removeUIModule detaches and drops the panel, so the next setter builds a fresh one.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.PopupMenuLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于管理菜单面板
 */
public class MenuPanelAPI extends ToolPanelAPI {

	public static final String INTERFACE_NAME = "menupanel";
	public static final String TAG = MenuPanelAPI.class.getSimpleName();
	public MenuPanelAPI(AppcloudActivity context) {
		super(context);
	}
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	@Override
	/**
	 * 移除UI模块
	 */
	public void removeUIModule() {
		super.removeUIModule();
		// Dropping the panel makes showPopup a no-op until a setter builds a new layout.
		mToolbarPanel = null;
	}
    
	@Override
	public void setAttribute(final JSONObject json) {
		super.setAttribute(json);
		if (mToolbarPanel == null) {
			mToolbarPanel = new PopupMenuLayout(mActivity);
		}
		mActivity.runOnUiThread(new MenuPanelDataTask(this, json));
	}

	@Override
	public void setContent(final JSONArray json) {
		super.setContent(json);
		if (mToolbarPanel == null) {
			mToolbarPanel = new PopupMenuLayout(mActivity);
		}
		mActivity.runOnUiThread(new MenuPanelArrayTask(this, json));
	}

	/**
	 * 显示菜单面板。
	 * <br><b>调用方法: appcloud.module("menupanel").showPopup();</b>
	 */
	@JavascriptInterface
	public void showPopup() {
		// Calling showPopup before any setAttribute or setContent returns without posting
		// anything.
		if (mToolbarPanel == null) {
			return;
		}
		mActivity.runOnUiThread(new MenuPanelShowTask(this));
	}
	public UiModule getNewInterface(WebView view) {
		return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
