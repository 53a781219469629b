/*
 * Exposes utility calls to page JavaScript under the name "util". These open links through
 * mSchemaProcessing, start viewers, other apps, the picture viewer and the share chooser with
 * intents, and read the package's version and DeviceInfo values. Each call that starts an activity
 * itself follows it with a slide-in-left, slide-out-right transition. mVersionChecker is created
 * on the first checkVersion call and reused afterwards.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.PictureViewerActivity;
import com.obvanex.appcloud.core.appui.AppUpdater;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_API extends BaseAPI {

	public static String TAG = "Util_API";
	public static String INTERFACE_NAME = "util";
	AppUpdater mVersionChecker;

	public Util_API(AppcloudActivity activity) {
		super(activity);
	}

	final void handleHref(String json) {
		// Parse failures are swallowed and nothing happens. A JSON object without "href" passes
		// null to handleUrl.
		JSONObject obj = null;

		try {
			obj = new JSONObject(json);
		} catch (Exception e) {
		}
		if (obj != null) {
			String href = JsonUtil.optString(obj, "href",
					null);

			mSchemaProcessing.handleUrl( href );
		}
	}

	public void open(AppcloudActivity activity, String json) {
		handleHref(json);
	}

	@JavascriptInterface
	public void open(String json) {
		// The JavaScript entry only queues UtilOpenRunnable on the UI thread; the overload taking
		// an activity runs handleHref directly on the caller's thread.
		mActivity.runOnUiThread(new UtilOpenRunnable(this, json));
	}

	/**
	 * 运营平台版本更新
	 * 
	 * @param handler
	 */
	public void checkVersion(Handler handler) {
		// Created on the first call and reused, so later checks share one AppUpdater.
		if (mVersionChecker == null) {
			mVersionChecker = new AppUpdater(
					mActivity);
		}
		mVersionChecker.checkVersion(handler);
	}

	/**
	 * 打开链接实现下载
	 * 
	 * @param apkUrl
	 */
	@JavascriptInterface
	public void download(String apkUrl) {
		// Null or empty URLs are ignored. The URL is opened with ACTION_VIEW, so whichever app
		// handles its scheme performs the download, not this code.
		if (apkUrl != null && apkUrl.length() > 0) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = null;
			try {
				content_url = Uri.parse(apkUrl);
			} catch (Exception e) {
			}
			if (content_url == null) {
				return;
			}
			intent.setData(content_url);
			getCtx().startActivity(intent);
			getCtx().overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 得到平台版本号
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getPlatformVersion() {
		return DeviceInfo.getValue( mActivity,
				"platform_version");
	}

	@JavascriptInterface
	public int getVersionCode() {
		// 获取packagemanager的实例
		int versionCode = 0;
		PackageManager packageManager = mActivity.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 得到版本号
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		PackageInfo packInfo;
		// Stays "" if the package info cannot be read.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/* 检测应用是否安装 */

	@JavascriptInterface
	public boolean isinstalled(String pkg_name) {

		PackageInfo packageInfo;

		// Returns true only when the package is found and the launcher-activity query returns a
		// list.
		boolean isExist = false;

		PackageManager packageManager = mActivity.getPackageManager();

		try {

			packageInfo = packageManager.getPackageInfo(pkg_name, 0);

		} catch (PackageManager.NameNotFoundException e) {

			packageInfo = null;

			e.printStackTrace();

		}

		if (packageInfo != null) {

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			resolveIntent.setPackage(packageInfo.packageName);

			List<ResolveInfo> resolveinfoList = packageManager
					.queryIntentActivities(resolveIntent, 0);

			if (resolveinfoList != null) {

				isExist = true;

			}

		}

		return isExist;
	}

	@JavascriptInterface
	public void start(String pkg_name) {
		PackageManager pkgMag = mActivity.getPackageManager();
		Intent isIntent = pkgMag.getLaunchIntentForPackage(pkg_name);
		// A package that is not installed or has no launcher activity starts nothing.
		if (isIntent == null) {
			return;
		}
		mActivity.startActivity(isIntent);
		mActivity.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@JavascriptInterface
	public void upgrade(String json) {

	}

	@JavascriptInterface
	public boolean hasNewVersion(String json) {
		return false;
	}

	public UiModule getNewInterface(WebView wv) {
		return null;
	}

	public UiModule getInheritInterface(WebView wv) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 获取sim卡串号
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getImsi() {

		return DeviceInfo.getImsi();
	}

	@JavascriptInterface
	public void pictureViewer(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return;
		}
		// Input that is not a JSON object, or has no "url", opens nothing. Otherwise the URL
		// reaches PictureViewerActivity under EXTRA_IMAGE_URL.
		String url = JsonUtil.optString(obj, "url", null);
		if (url == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(getCtx(), PictureViewerActivity.class);
		intent.putExtra(AppConstants.EXTRA_IMAGE_URL, url);
		getCtx().startActivity(intent);
		getCtx().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);

	}

	@JavascriptInterface
	public void showShareDialog(final String sub, final String text) {
		// A null subject or text becomes an empty string, and the subject also serves as the
		// chooser title.
		String s = sub;
		if (s == null) {
			s = "";
		}
		String t = text;
		if (t == null) {
			t = "";
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, s);
		sendIntent.putExtra(Intent.EXTRA_TEXT, t);

		getCtx().startActivity(Intent.createChooser(sendIntent, s));
		getCtx().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * image is parsed as a URI string, e.g. the content URI from MediaStore.insertImage; a null
	 * image shares the text alone.
	 * "sms_body" repeats the text for messaging apps that read that extra.
	 */
	@JavascriptInterface
	public void showShareDialog(final String sub, final String text,
			final String image) {
		String s = sub;
		if (s == null) {
			s = "";
		}
		String t = text;
		if (t == null) {
			t = "";
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, s);
		sendIntent.putExtra(Intent.EXTRA_TEXT, t);
		sendIntent.putExtra("sms_body", t);
		if (image != null) {
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
		}
		sendIntent.setType(image != null ? "image/*" : "text/plain");

		getCtx().startActivity(Intent.createChooser(sendIntent, s));
		getCtx().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
