/*
 * Exposes the ad banner to page scripts: the constructor creates one AdBanner, and setAttribute
 * and hideAdsView post tasks to the UI thread that apply attributes to it or hide it. Only
 * hideAdsView is annotated for JavaScript, while setAttribute takes a JSONObject from Java
 * callers.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.AdBanner;

import org.json.JSONObject;

public class ADViewAPI extends BaseAPI {
	public static String TAG = ADViewAPI.class.getSimpleName();
	public static String INTERFACE_NAME="adview";
	AdBanner mAdsView;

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

	public ADViewAPI(AppcloudActivity activity) {
		super(activity);
		this.mAdsView = new AdBanner(activity);
	}

	public void setAttribute(JSONObject attrs) {
		mActivity.runOnUiThread(new AdsViewDataTask(this,attrs));
	}

	@JavascriptInterface
	public void hideAdsView() {
		mActivity.runOnUiThread(new AdsViewHideTask(this));
	}

}
