package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.LoadingBarController;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

/**
 * A “loading bar” is a progress indicator shown while an application is busy with some time-consuming task.
 */
public class LoadingBar_API extends BaseAPI  {
	public static final String TAG ="LoadingBar_API";
	/**接口名称*/
	public static final String INTERFACE_NAME = "loadingbar";
	
	/**
	 * Field initializers run after super(context) returns, so the controller receives mActivity as
	 * set by the BaseAPI constructor.
	 */
	LoadingBarController loadingBarController = new LoadingBarController(mActivity);
	public LoadingBar_API(AppcloudActivity context) {
		super(context);
	}
	
	/**
	 * 显示"loading"框。如果已经显示，则替换“标题”(Title)。
	 * <br><b>调用方法: appcloud.module('loadingbar').setAttribute(title);</b>	
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>title文本 :String</li>
	 * </ul>
	 */
	
	@JavascriptInterface
	public void setAttribute(String title) {
		// Title, show and hide changes are all posted to the UI thread. They run in the order they
		// were posted, so a show followed by a hide leaves the bar hidden.
		mActivity.runOnUiThread(new LoadingBarTextTask(this, title));
	}
	/**
	 * 显示加载框。
	 * <br><b>调用方法: appcloud.module("loadingbar").showLoadingBar();</b>	
	 */
	@JavascriptInterface
	public void showLoadingBar(){		
		mActivity.runOnUiThread(new LoadingBarShowTask(this));
	}
	
	/**
	 * 隐藏加载框。
	 * <br><b>调用方法: appcloud.module("loadingbar").hideLoadingBar();</b>	
	 */
	@JavascriptInterface
	public void hideLoadingBar(){		
		mActivity.runOnUiThread(new LoadingBarHideTask(this));
	}
	
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	/**
	 * Both interface getters return null; this module offers no per-WebView interface.
	 */
	public UiModule getNewInterface(WebView view) {
		return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
