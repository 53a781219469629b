package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.SplashView;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

/**
 * 用于管理Splash
 */
public class Splash_API extends BaseAPI {
	public static final String TAG ="Splash_API";
	/**接口名称*/
	public static final String INTERFACE_NAME = "splash";
	/**
	 * Set by initStartAnim and never cleared in this class.
	 */
	SplashView splashView;
	public Splash_API(AppcloudActivity context)
	{
		super(context);
	}
	/**
	 * 显示Splash。
	 * <br><b>调用方法: appcloud.module('splash').initStartAnim();</b>	
	 */
	@JavascriptInterface
	public void initStartAnim()
	{
		// Each call builds a new SplashView and replaces the previous reference.
		splashView = new SplashView(mActivity);	
		mActivity.runOnUiThread(new SplashShowTask(this));
	}
	/**
	 * 设置Splash的progress。
	 * <br><b>调用方法: appcloud.module('splash').setProgress(progress);</b>	
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>progress :int类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void setProgress(int progress)
	{
		// Progress updates are ignored until initStartAnim has run, and once the dismiss task has
		// cleared the view.
		if(splashView!=null) mActivity.runOnUiThread(new SplashProgressTask(this, progress));
	}
	/**
	 * 设置Splash添加progress。
	 * <br><b>调用方法: appcloud.module('splash').addProgress(progress);</b>	
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>progress添加进度 :int类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void addProgress(int addprogress){
		// Per the method docs, the argument here is an amount to add, while setProgress takes an
		// absolute value.
		if(splashView!=null) mActivity.runOnUiThread(new SplashAddProgressTask(this, addprogress));
		
	}
	
	/**
	 * 隐藏Splash。
	 * <br><b>调用方法: appcloud.module('splash').stopStartAnim();</b>	
	 */
	@JavascriptInterface
	public void stopStartAnim()
	{
		// Posts the dismiss task but keeps the view reference.
		if(splashView!=null) mActivity.runOnUiThread(new SplashDismissTask(this));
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
	
}
