/*
 * Gives page scripts navigation through the interface name returned by getInterfaceName. open
 * parses a JSON config and hands its href to the schema processor, and setReturn stores data on
 * the activity context as its return data. The other overrides return null or do nothing.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_API extends BaseAPI {
	public static String TAG = Activity_API.class.getSimpleName();
	public static String INTERFACE_NAME = "page";

	public UiModule getInheritInterface(WebView webView) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView webView) {
		return null;
	}

	/**
	 * 打开新页面
	 * @param configJSON
	 */
	@JavascriptInterface
	public void open(String configJSON) {
		Log.i("js","activity.open:"+configJSON); // eg. {"href":"app/layout/page_one.html"} "{\"target\":\"_blank\",\"href\":\"aa/page_one.html\"}"
		JSONObject config = null;
		try {
			config = new JSONObject(configJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (config != null) {
			String href = JsonUtil.optString(config, "href", null);
			String target = JsonUtil.optString(config, AppConstants.KEY_TARGET, null);
			// A non-empty target routes href through dispatch together with that target, a missing
			// or empty target sends href alone to handleUrl, and invalid JSON does nothing.
			if (target != null && target.length() > 0) {
				mSchemaProcessing.dispatch(href,target);
			} else {
				mSchemaProcessing.handleUrl(href);
			}
		}
	}

	@JavascriptInterface
	public void setReturn(String data) {
		getCtx().setReturnData(data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public Activity_API(AppcloudActivity activity) {
		super(activity);
	}

}
