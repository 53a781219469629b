/*
 * Exposes the "playerpage" module around one lazily created PlayerPagerView, where a null field
 * means no page. showPlayerPage creates it, and onDestroy releases it and clears the field.
 * switchToPos and showOrHidePlaylist post tasks to the UI thread. setPlayItem, setStatus and
 * onGetLyricFile call the view directly on the caller's thread. Every method other than
 * showPlayerPage silently does nothing while no page exists.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.PlayerPagerView;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

import java.io.File;

/**
 * 用于管理播放器页面
 */
public class PlayerPageAPI extends BaseAPI {
	public static final String TAG = PlayerPageAPI.class.getSimpleName();
	public static final String INTERFACE_NAME = "playerpage";
	PlayerPagerView mPlayerPage = null;
	
	public PlayerPageAPI(AppcloudActivity context) {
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
	
	@JavascriptInterface
	public boolean isShowing() {
		// Reports only whether the view object exists, not whether it is on screen. It turns false
		// again after onDestroy.
		return mPlayerPage != null;
	}
	
	/**
	 * 创建播放器页面
	 * <br><b>调用方法: appcloud.module("playerpage").showPlayerPage();</b>
	 */
	@JavascriptInterface
	public void showPlayerPage() {
		// Repeated calls keep the existing page. The view is constructed on whichever thread calls
		// this.
		if (mPlayerPage == null)
			mPlayerPage = new PlayerPagerView(mActivity);
	}
	
	
	/**
	 * 切换到指定位置
	 * <br><b>调用方法: appcloud.module("playerpage").switchToPos(pos);</b>
	 * <p><b>参数说明：</b>
	 * <ul>	
	 * <li>pos :int类型</li>
	 * </ul> 
	 */
	
	@JavascriptInterface
	public void switchToPos(int pos) {
		if (mPlayerPage == null)
			return;
		mActivity.runOnUiThread(new PlayerPageSelectTask(this, pos));
	}
	
	/**
	 * 展示或隐藏播放列表
	 * <br><b>调用方法: appcloud.module("playerpage").showOrHidePlaylist();</b>
	 */
	@JavascriptInterface
	public void showOrHidePlaylist() {
		if (mPlayerPage == null)
			return;
		mActivity.runOnUiThread(new PlayerPageSwitchTask(this));
	}
	
	/**
	 * 设置当前播放条目
	 * <br><b>调用方法: appcloud.module("playerpage").setPlayItem(item);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>Song类型</li>
	 * </ul> 
	 */
	public void setPlayItem(Song item) {
		// Without @JavascriptInterface, setPlayItem and onGetLyricFile can only be called from
		// Java, not from page script.
		if (mPlayerPage != null)
			mPlayerPage.showItem(item);
	}
	/**
	 * 设置播放状态
	 * <br><b>调用方法: appcloud.module("playerpage").setStatus(status);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>int类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void setStatus(int playState) {
		if (mPlayerPage != null)
			mPlayerPage.onPlayStateChanged(playState);
	}
	/**
	 * 更新歌词文件
	 * <br><b>调用方法: appcloud.module("playerpage").onGetLyricFile(file,item);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>file :File类型</li>
	 * <li>item :Song类型</li>
	 * </ul> 
	 */
	public void onGetLyricFile(File file ,Song item) {
		if (mPlayerPage != null)
			mPlayerPage.updateLyricFile(file, item);
	}
	
	
	@Override
	public void onDestroy(AppcloudActivity activity) {
		super.onDestroy(activity);
		// Clearing the field after release makes isShowing return false and turns the other calls
		// into no-ops.
		if (mPlayerPage != null) {
			mPlayerPage.release();
			mPlayerPage = null;
		}
	}
	
	@Override
	public void removeUIModule() {
		super.removeUIModule();
	}
}
