/*
 * JavaScript bridge exposed as webview that lets page scripts configure, refresh, scroll and
 * navigate back in the activity's browser container. Configuration, refresh completion and paging
 * are posted to the UI thread through small runnables, while the pull-to-refresh and scroll
 * setters call the container directly and swallow any exception. goBack tries, in order, the
 * layout's own back step, the popup window, WebView history when online, and finally leaving,
 * where AppMain needs a second press within 2000 ms to broadcast the exit action.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

public class Webview_API extends BaseAPI {
	public static final String TAG = "Webview_API";
	public static final String INTERFACE_NAME = "webview";
	/**
	 * Time of the last exit tip; 0 means the first back press always shows the tip.
	 */
	private long exitTime = 0; 

	public Webview_API(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
	/**
	 * This initializer runs after super(activity), so mLayout must already be set by BaseAPI's
	 * constructor or this throws.
	 */
	WebViewContainer mBrowserDiv = mLayout.browser;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onDestroy(AppcloudActivity activity) {
		mBrowserDiv.destroyWebView();
		super.onDestroy(activity);
	}

    public UiModule getNewInterface(WebView webview) {
	    return null;
    }

	public UiModule getInheritInterface(WebView webview) {
	    return null;
    }

	@JavascriptInterface
	public void set(String config) {
		// The config is applied on the UI thread because the WebView must only be touched there.
		mActivity.runOnUiThread(new WebviewConfigRunnable(this, config));
	}

	@JavascriptInterface
	public void refresh() {
		// Unlike set and the paging calls, reload is invoked on the calling JavaScript thread, not
		// posted to the UI thread.
		mBrowserDiv.reload();
	}

	@JavascriptInterface
	public void onRefreshComplete() {
		 Log.i(TAG, "onRefreshComplete");
		 mActivity.runOnUiThread(new WebviewRefreshCompleteRunnable(this));
	}

	@JavascriptInterface
	public void setPullToRefreshMode(int mode) {
		try {
			mBrowserDiv.setRefreshMode(mode);
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void disablePullToRefresh() {
		try {
			mBrowserDiv.disablePullToRefresh();
		} catch (Exception e) {
		}
	} 

	@JavascriptInterface
	public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		try {
			mBrowserDiv.setPullEnabled(disableScrollingWhileRefreshing);
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void enableScroll(boolean enableScroll) {
		try {
			mBrowserDiv.setScrollBarsEnabled(enableScroll);
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void pageUp(boolean top) {
		 mActivity.runOnUiThread(new WebviewPageUpRunnable(this, top));
	}

	@JavascriptInterface
	public void pageDown(boolean bottom) {
		 mActivity.runOnUiThread(new WebviewPageDownRunnable(this, bottom));
	}
	
	/** back 行为：依次尝试 布局回退 > 弹出窗口 > webview history > 退出程序 */ 
	@JavascriptInterface
	public void goBack() {
		if(!mBrowserDiv.goBack()){
			
			/* 弹出窗口相应的返回操作 */
			if(mActivity.uiController.popup_window.isShowing()){
				 goBackToWindow();
				 
			}else{

				 /* webview中history back操作  */
				 PullToRefreshWebView mWebView= mBrowserDiv.webView;
				 // History back is used only when the network is connected; offline, the press
				 // falls through to the exit logic even if history exists.
				 if (mWebView != null && mWebView.getRefreshableView().canGoBack() && NetworkUtil.isNetworkConnected(mActivity)) {
					 
					 mWebView.getRefreshableView().goBack(); 
					 // A WebviewResultCallback is queued on the container's state events after the
					 // history step.
					 mBrowserDiv.stateEvents.add(new WebviewResultCallback(this));
				 }else{
					
					 /* 退出程序逻辑  */
					 if(mActivity instanceof AppMain){
						 // Example: a press at 10000 ms with exitTime 9000 gives 1000, under 2000,
						 // so the exit broadcast is sent; at 12000 ms it gives 3000 and only the
						 // tip is shown again.
						 if ((System .currentTimeMillis()-exitTime) > 2000){  	
							 ToastHandler mToast = new ToastHandler(mActivity);
							 mToast.showToastMessage(mActivity.getString(R.string.exit_tip),
									 2000);
							 exitTime = System.currentTimeMillis(); 	   
						 }else {
								Intent intent = new Intent(AppConstants.ACTION_EXIT_PREFIX + mActivity.getPackageName());
								mActivity.sendBroadcast(intent);
						 } 
					 }else{
						 // Activities other than AppMain just close with a slide transition
						 // instead of exiting the whole app.
						 mActivity.finish();
						 mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					 }
					 
				 }

			}

		}
	}

	/** 弹出窗口显示时的 back 行为：布局无法回退时退出程序或关闭当前页面 */
	@JavascriptInterface
	public void goBackToWindow() {
		// Same exit rules as the end of goBack, but without the WebView history step.
		if ( !mBrowserDiv.goBack()) {
			if(mActivity instanceof AppMain){
			    if ((System .currentTimeMillis()-exitTime) > 2000){   
				   ToastHandler mToast=new ToastHandler(mActivity);
				   mToast.showToastMessage(mActivity.getString(R.string.exit_tip), 2000);					 
				   exitTime = System.currentTimeMillis(); 	   
			    }else {
					Intent intent = new Intent(AppConstants.ACTION_EXIT_PREFIX + mActivity.getPackageName());
					mActivity.sendBroadcast(intent);
				} 
			}else{
				mActivity.finish();
				mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}
	}


}
