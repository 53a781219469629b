/*
 * Exposes the "header" module, driving a HeaderLayout kept in the inherited mToolbarPanel. Either
 * setter first lets ToolPanelAPI record the call, then builds the layout lazily on the calling
 * thread if none exists, and hands work to the UI thread. A layout task is handed over once per
 * built layout, ahead of that call's data or array task. removeUIModule detaches the panel through
 * the base class and then drops it.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.HeaderLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于管理headerPanel面板
 */
public class HeaderPanelAPI extends ToolPanelAPI {

	private static final String INTERFACE_NAME = "header";
	private static final String TAG = HeaderPanelAPI.class.getSimpleName();
	public HeaderPanelAPI(AppcloudActivity context) {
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
		// Clearing the panel after the base class detaches it makes the next setter build a new
		// HeaderLayout and queue its layout task again.
		mToolbarPanel = null;
	}
    
	@Override
	public void setAttribute(final JSONObject json) {
		super.setAttribute(json);
		// Only the first setter after construction or removal enters here; later calls reuse the
		// layout and post just their own task.
		if (mToolbarPanel == null) {
			mToolbarPanel = new HeaderLayout(mActivity);
			mActivity.runOnUiThread(new HeaderPanelLayoutTask(this));
		}
		mActivity.runOnUiThread(new HeaderPanelDataTask(this, json));
	}
	
	@Override
	public void setContent(final JSONArray json) {
		super.setContent(json);
		if (mToolbarPanel == null) {
			mToolbarPanel = new HeaderLayout(mActivity);
			mActivity.runOnUiThread(new HeaderPanelLayoutTask(this));
		}
		mActivity.runOnUiThread(new HeaderPanelArrayTask(this, json));
	}
	
	/**
	 * Both factory methods return null.
	 */
	public UiModule getNewInterface(WebView view) {
		return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
