/*
 * Shared base for toolbar-style panels that subclasses keep in mToolbarPanel. setContent marks
 * content as initialised for hasContentInited. removeUIModule detaches the panel's container from
 * its parent view. Subclasses call these first and then build or drop their own layout.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.BaseLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽象的ToolBar面板的API处理类。
 * HeaderPanel,MenuPanel,SharePanel等
 */
public abstract class ToolPanelAPI extends BaseAPI {

	public ToolPanelAPI(AppcloudActivity context) {
		super(context);
	}
	
	protected BaseLayout mToolbarPanel;

	/**
	 * Set only by setContent. removeUIModule here does not clear it, so it stays true after the
	 * panel is removed.
	 */
	private boolean mContentInited = false;
	
	@JavascriptInterface
	public boolean hasContentInited() {
		return mContentInited;
	}
	
	public void setAttribute(JSONObject json) {
	}
	
	public void setContent(JSONArray json) {
		mContentInited = true;
	}
	
	public void setViewAttribute(JSONArray json) {}
	
	@Override
	public void removeUIModule() {
		super.removeUIModule();
		if (mToolbarPanel != null) {
			// Removing the container from its parent, when it has one, lets a later panel be
			// attached without a leftover view.
			ViewGroup parent = (ViewGroup)mToolbarPanel.getContainer().getParent();
			if (parent != null) {
				parent.removeView(mToolbarPanel.getContainer());
			}
		}
	}
}
