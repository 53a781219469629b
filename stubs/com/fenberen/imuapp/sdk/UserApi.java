/* Stand-in for the music SDK's UserApi (statistics, UAC login and pay). It makes no network call:
 * statistics are only logged; login and pay open the SDK's WebViewActivity on the stand-in backend's
 * "uac" page, which has no service behind it: login answers "not logged in" and pay "unpaid". */
package com.fenberen.imuapp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.PayRequest;
import com.obvanex.appcloud.bridge.AppConfig;

import java.io.IOException;
import java.util.HashMap;

public final class UserApi {
	private static final String TAG = "UserApi";

	public static void startComputeMediaFlux(Context context) {
		Log.i(TAG, "startComputeMediaFlux");
	}

	public static void endComputeMediaFlux(Context context) {
		Log.i(TAG, "endComputeMediaFlux");
	}

	public static void access(Context context, HashMap params) {
		Log.i(TAG, "access " + params);
	}

	/**
	 * Opens the SDK's sign-in page (WebViewActivity, request 200) at the stand-in backend's "uac" page. With no
	 * sign-in service behind it the user can only leave, so the caller gets "not logged in"; a page that calls
	 * partner4java.processLogin answers with its ticket.
	 */
	public static void loginUac(final Activity activity, String userName, String password, String appKey) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(page(activity, "login"), 200);
			}
		});
	}

	/**
	 * Opens the SDK's pay page (WebViewActivity, request 199) for the order. With no billing service behind it
	 * the order stays unpaid unless the page answers otherwise through partner4java.
	 */
	public static boolean payReq(String deviceId, String orderNo, String price, Activity activity,
			String orderUserName, String mobileNo, String ptype, String expireTime, String email,
			String province, String city, String country, String phone, int payLiteResId)
			throws IOException, MusicException {
		Intent intent = page(activity, "pay");
		intent.putExtra("payLiteResId", payLiteResId);
		intent.putExtra("payRequest", new PayRequest(orderNo, price, mobileNo));
		activity.startActivityForResult(intent, 199);
		return true;
	}

	private static Intent page(Activity activity, String action) {
		String url = AppConfig.getInstance(activity).getRootPathProperty() + "uac?do=" + action;
		return new Intent(activity, WebViewActivity.class).putExtra("url", url);
	}
}
