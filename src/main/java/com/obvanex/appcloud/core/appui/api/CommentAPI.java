/*
 * Shows a comment bar at the bottom of the browser layout. setAttribute creates the CommentBar
 * once, adds it to the bottom slot, and posts the JSON arguments to a CommentPanelRunnable on the
 * UI thread. removeUIModule detaches the bar and clears the field, so the next setAttribute builds
 * a new one.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;

import org.json.JSONObject;

public class CommentAPI extends BaseAPI {
	private static final String TAG = "CommentAPI";
	private static final String INTERFACE_NAME = "comment";

	public com.obvanex.appcloud.core.layout.CommentBar mCommentPanel;

	public CommentAPI(AppcloudActivity activity) {
		super(activity);
	}

	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView mWebView) {
		return null;
	}

	public UiModule getInheritInterface(WebView mWebView) {
		return null;
	}

	public void setAttribute(JSONObject args) {
		// The bar is created and added only on first use; later calls reuse it.
		if (null == mCommentPanel) {
			mCommentPanel = new com.obvanex.appcloud.core.layout.CommentBar(mActivity);
			mLayout.addToSlot(BrowserLayout.bottomTag, ViewGroup.LayoutParams.MATCH_PARENT, mCommentPanel);
		}

		mActivity.runOnUiThread(new CommentPanelRunnable(this, args));
	}

	@Override
	public void removeUIModule() {
		if (null != mCommentPanel) {
			ViewParent parent = mCommentPanel.getParent();
			if (null != parent) {
				((ViewGroup) parent).removeView(mCommentPanel);
			}
		}
		mCommentPanel = null;
	}
}
