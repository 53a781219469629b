/*
 * Exposes the "playlist" module. getPlaylistView lazily creates a PlayListView and returns its
 * view. updateDisplay posts a refresh task to the UI thread, but only after that view has been
 * requested once.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.PlayListView;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

/**
 * 用于管理播放器的播放列表面板
 */
public class PlayListAPI extends BaseAPI {
	public static final String TAG = PlayListAPI.class.getSimpleName();
	public static final String INTERFACE_NAME = "playlist";
	PlayListView mPlayListPanel = null;
	public PlayListAPI(AppcloudActivity context) {
		super(context);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView view) {
        return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
	
	public View getPlaylistView() {
		if (mPlayListPanel == null)
			mPlayListPanel = new PlayListView(mActivity);
		// createView is invoked on every call, even when the PlayListView already exists.
		return mPlayListPanel.createView();
	}
	
	/**
	 * 更新播放列表
	 * <br><b>调用方法: appcloud.module("playlist").updateDisplay();</b>
	 */
	@JavascriptInterface
	public void updateDisplay() {
		// This is a no-op until getPlaylistView has created the panel.
		if (mPlayListPanel == null) return;
		mActivity.runOnUiThread(new PlayListRefreshTask(this));
	}
}
