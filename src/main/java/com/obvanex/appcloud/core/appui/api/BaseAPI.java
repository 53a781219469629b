/*
 * Base for UI modules driven by operation names: the constructor caches the activity's layout,
 * browser container and scheme processor, and receiveOpt maps an operation name onto a public
 * method of the subclass by reflection. The lifecycle hooks do nothing unless a subclass overrides
 * them.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.SchemeProcessor;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.WebViewContainer;

import java.lang.reflect.Method;

public abstract class BaseAPI implements UiModule{

	public String TAG = "Base_API";

	/**
	 * 所在的activity上下文
	 */
	protected AppcloudActivity mActivity;

	/**
	 * 布局控制器
	 */
	protected BrowserLayout mLayout;

	/**
	 * 浏览器部分
	 */
	protected WebViewContainer mBrowserDiv;

	/**
	 * 互动指令处理器
	 */
	protected SchemeProcessor mSchemaProcessing;

	/**
	 * 构造方法
	 */
	public BaseAPI(AppcloudActivity activity)
	{
		mActivity = activity;

		mLayout = mActivity.mainLayout;

		// The browser is read from the layout, so the activity's mainLayout must already be set
		// when a module is built.
		mBrowserDiv = mLayout.browser;

		mSchemaProcessing = mActivity.appHelper;
	}

	/**
	 * get activity
	 * @return
	 */
	public AppcloudActivity getCtx() {
		return mActivity;
	}

	/**
	 * set activity
	 */
	public void setCtx(AppcloudActivity ctx) {
		mActivity = ctx;
	}

	/**
	 * 比较接口名
	 */
	public boolean isCorrespondingAPI(String iName){
		// A name matches in any letter case; a null iName throws.
		return iName.equalsIgnoreCase(getInterfaceName());
	}

	/**
	 * 获得接口名
	 */
	@Override
	public abstract String getInterfaceName();

	@Override
	public void onDestroy(AppcloudActivity activity) {}

	/**
	 * 销毁UI模块
	 */
	@Override
	public void removeUIModule() {}

	/**
	 * 指令分发，按指令名反射调用本对象的同名方法
	 */
	@Override
	public boolean receiveOpt(String opt, String jsonString) {
		// A null JSON string selects a public method with no arguments, otherwise one taking a
		// single String; a missing method or any exception thrown inside the call is logged and
		// yields false.
		try {
			if(jsonString==null){
				Method method = this.getClass().getMethod(opt);
				if(method!=null){
					method.invoke(this);
				}
			}else{
				Method method = this.getClass().getMethod(opt, String.class);
				if(method!=null){
					method.invoke(this, jsonString);
				}
			}
		} catch (Exception e) {
			Log.i(TAG, String.valueOf(e.getMessage()));
			return false;
		}
		return true;
	}

	/**
	 * 取得 activity  result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
}
