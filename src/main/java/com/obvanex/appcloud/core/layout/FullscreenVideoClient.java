/*
 * WebChromeClient for the pull-to-refresh web view: it ends the refresh when loading reaches 100,
 * enlarges the app cache quota, updates titles and plays HTML5 video fullscreen. onShowCustomView
 * takes a focused VideoView out of the frame the page supplies, switches to landscape and makes
 * the video the activity's content. exitFullscreen reverses this by restoring portrait and the
 * main layout. fullscreenView and customViewCallback are set and cleared together, and
 * isFullscreen simply reports whether fullscreenView is non-null. The completion and error
 * listeners both lead back into exitFullscreen.
 */
package com.obvanex.appcloud.core.layout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obvanex.appmill_s239.R;

/**
 * 支持全屏的WebChromeClient类。
 * 
 */
public final class FullscreenVideoClient extends WebChromeClient {
	
	/**
	 * 当前全屏的view
	 * 
	 */
	private VideoView fullscreenView;

	/**
	 * 宿主WebViewContainer对象。
	 * 
	 */
	private final WebViewContainer host;

	/**
	 * The callback received along with the fullscreen video; exitFullscreen reports the view
	 * hidden through it and then clears it, so it is null whenever no video is fullscreen.
	 */
	WebChromeClient.CustomViewCallback customViewCallback = null;

	/**
	 * webview实例。
	 * 
	 */
	private final PullToRefreshWebView webView;

	/**
	 * 构造方法。<br>
	 * 
	 * @param host
	 *            宿主WebViewContainer对象。
	 * @param webView
	 *            主WebView对象。
	 */
	FullscreenVideoClient(WebViewContainer host, PullToRefreshWebView webView) {
		this.host = host;
		this.webView = webView;
	}

	/**
	 * 判断是否为全屏显示。
	 * 
	 * @return <code>true</code>为全屏状态，<code>false</code>则反之。
	 */
	public final boolean isFullscreen() {
		return fullscreenView != null;
	}

	/**
	 * 退出全屏
	 * 
	 */
	public final void exitFullscreen() {
		// Does nothing when no video is fullscreen, so a second call from the completion or error
		// listener has no effect.
		if (fullscreenView != null) {
			customViewCallback.onCustomViewHidden();
			
			ViewGroup content = (ViewGroup) this.host.activity
					.findViewById(android.R.id.content);
			// The video is removed from the content frame only if it is still one of its children.
			for (int i = 0; i < content.getChildCount(); i++) {
	            View v = content.getChildAt(i);
	        	if(v == fullscreenView){
	        		content.removeView(fullscreenView);
	        	}
	        }
			
			((Activity) fullscreenView.getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// Putting mainLayout back as the content view replaces the video that onShowCustomView
			// installed.
			this.host.activity.setContentView(this.host.activity.mainLayout);
			
			fullscreenView = null;
			
			customViewCallback = null;
		}
	}

	/**
	 * 隐藏自定义视图。
	 */
	@Override
	public final void onHideCustomView() {
		super.onHideCustomView();
	}

	/**
	 * 监听页面加载进度，进度值的范围0-100，达到100时通知加载结束。
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Reaching 100 hides the pull-to-refresh indicator.
		if (newProgress == 100) { // 通知web页面加载结束
			this.webView.onRefreshComplete();
		}

		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 此方法用户监听缓存达到最大时触发，按所需空间的两倍更新配额。
	 * 
	 * @param spaceNeeded
	 *            新的缓存应该是多大
	 * @param totalUsedQuota
	 *            总共的缓存容量
	 * @param quotaUpdater
	 *            用于更新缓存配额的对象
	 */
	@Override
	public final void onReachedMaxAppCacheSize(long spaceNeeded,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
				quotaUpdater);
		// Example: spaceNeeded of 5,000,000 bytes yields a new quota of 10,000,000.
		quotaUpdater.updateQuota(spaceNeeded * 2);
	}

	/**
	 * 接收页面标题。
	 */
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// The window title is taken from the WebView's own title rather than from the title
		// argument, and a null title becomes an empty string.
		String appTitle = view.getTitle();
		if (appTitle == null) {
			appTitle = "";
		}
		this.host.activity.setTitle(appTitle);

		// The UI title bar gets the page title only when the current node name equals the
		// external-link string resource, ignoring case.
		String defaultTitle = this.host.activity.appManager.nodeName;
		if (defaultTitle != null
				&& defaultTitle.equalsIgnoreCase(this.host.activity
						.getString(R.string.external_link_node))) {
			this.host.activity.uiController.ui.setTitle(title);
		}
		super.onReceivedTitle(view, title);
	}

	/**
	 * 加载视频时显示全屏
	 * 
	 * @param view
	 *            加载的视频
	 * @param customViewCallback
	 *            加载完成后回调的对象
	 */
	@Override
	public final void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback customViewCallback) {
		super.onShowCustomView(view, customViewCallback);

		// Only a FrameLayout whose focused child is a VideoView goes fullscreen; any other custom
		// view gets nothing beyond the superclass call.
		if (view instanceof FrameLayout) {
			FrameLayout frame = (FrameLayout) view;
			if (frame.getFocusedChild() instanceof VideoView) {
				// A video that is already fullscreen is closed first, so its callback is told it
				// is hidden before it gets replaced.
				if (fullscreenView != null) {
					exitFullscreen();
				}
				this.customViewCallback = customViewCallback;

				fullscreenView = (VideoView) frame.getFocusedChild();
				
				// The video is detached from its frame because a view can have only one parent,
				// and it must be free before setContentView.
				frame.removeView(fullscreenView);
				
				((Activity) view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				this.host.activity.setContentView(fullscreenView);
				
				// Both listeners call exitFullscreen, so the activity returns to the main layout
				// when playback ends or fails.
				fullscreenView.setOnCompletionListener(new VideoCompletionListener(this));
				fullscreenView.setOnErrorListener(new VideoErrorListener(this));

				fullscreenView.start();

			}
		}
	}
}
