/*
 * Exposes the "sidemenu" module around one SideMenuLayout. setAttrAndContent builds the panel,
 * attaches it to the browser's left slot and posts one data task, accepting only the first call
 * that carries non-empty attributes and content. The query methods return fallback values until
 * the panel exists. showOrHideSidebar posts a toggle task only once the panel is built.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.SideMenuLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuAPI extends BaseAPI {
	private static boolean isBadgeUpdated = false;
	public SideMenuLayout mSideMenuPanel = null;
	
	private static final String TAG = SideMenuAPI.class.getSimpleName();
	private static final String INTERFACE_NAME = "sidemenu";
	protected AppcloudActivity mCtx;
	private boolean mInited = false;
	public SideMenuAPI(AppcloudActivity context) {
		super(context);
		this.mCtx = context;
	}
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	public UiModule getInheritInterface(WebView view) {
		return null;
	}
	public UiModule getNewInterface(WebView view) {
		return null;
	}
	@JavascriptInterface
	public int hasColumn(String article) {
		// Returns -1 before the panel is built. After that, the static SideMenuLayout.indexOfType
		// decides the result, independent of this instance.
		return mSideMenuPanel == null ? -1 : SideMenuLayout.indexOfType(article);
	}
	@JavascriptInterface
	public boolean isInited() {
		return mInited;
	}
	@JavascriptInterface
	public boolean isSlideMenuOut() {
		return mSideMenuPanel == null ? false : mSideMenuPanel.isScrollable();
	}
	@Override
	public void removeUIModule() {
		super.removeUIModule();
	}
	public void setAttrAndContent(JSONObject json, JSONArray array) {
		// A null or empty json or array returns without setting mInited, so a later call with real
		// data can still initialise. For example, passing {} keeps mInited false. Once mInited is
		// true, every further call is ignored.
		if (mInited || json == null || json.length() == 0 || array == null || array.length() == 0) {
			return;
		}
		if (mSideMenuPanel == null) {
			// The panel is created and slotted on the caller's thread, before the data task is
			// posted.
			mSideMenuPanel = new SideMenuLayout(mActivity);
			mLayout.addToSlot(BrowserLayout.leftTag, -1, mSideMenuPanel);
		}
		mActivity.runOnUiThread(new SideMenuDataTask(this, json, array));
		// mInited turns true as soon as the task is posted, so isInited can report true before the
		// data task has run.
		mInited = true;
	}
	
	/**
	 * 显示或者隐藏左边菜单
	 */
	@JavascriptInterface
	public void showOrHideSidebar() {
		// Toggling before setAttrAndContent has built the panel does nothing.
		if (mSideMenuPanel == null) return;
		mCtx.runOnUiThread(new SideMenuToggleTask(this));
		
		
	}
}
