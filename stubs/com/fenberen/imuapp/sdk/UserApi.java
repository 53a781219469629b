/* Stand-in for the music SDK's UserApi (statistics, UAC login and pay). It makes no network call:
 * statistics are only logged, login answers "not logged in" and pay answers "unpaid". */
package com.fenberen.imuapp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenberen.imuapp.app.MusicException;

import java.io.IOException;
import java.lang.reflect.Method;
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
	 * No sign-in service: the caller's onActivityResult gets request 200, RESULT_CANCELED and no data,
	 * as when the user leaves the login page.
	 */
	public static void loginUac(final Activity activity, String userName, String password, String appKey) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 200, Activity.RESULT_CANCELED, null);
				} catch (Exception e) {
					Log.w(TAG, "loginUac", e);
				}
			}
		});
	}

	/**
	 * No billing service: the pay page cannot be opened, so the order stays unpaid.
	 */
	public static boolean payReq(String deviceId, String orderNo, String price, Activity activity,
			String orderUserName, String mobileNo, String ptype, String expireTime, String email,
			String province, String city, String country, String phone, int payLiteResId)
			throws IOException, MusicException {
		return false;
	}
}
