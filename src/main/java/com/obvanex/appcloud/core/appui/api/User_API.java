/*
 * Exposes login and payment to page JavaScript under the name "userapi". login runs LoginRunnable
 * on a new thread, and pay calls UserApi.payReq directly. Both store the page's callback name in a
 * single shared field, so a pay call made while a login is pending replaces that login's callback.
 * onActivityResult treats request code 200 as the login result and 199 as the payment result, and
 * sends each back as a JSON object through mBrowserDiv.loadScript. mPreparing ignores further
 * login calls until some activity result arrives.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.UserApi;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appmill_s239.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class User_API extends BaseAPI{

	public static String TAG = "UserApi";
	public static String INTERFACE_NAME = "userapi";

	private String mCallbackFunString = null;
	User_API mUser_API = this;
	
	public User_API(AppcloudActivity activity) {
		super(activity);
	}

	public UiModule getInheritInterface(WebView wv) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView wv) {
		return null;
	}
	
	/**
	 * Set by login and cleared by any activity result, whatever its request code; while it is set,
	 * login calls are ignored entirely.
	 */
	private boolean mPreparing = false;

	/**
	 * Accepts only dotted identifier paths such as "cb" or "page.done". A null, empty or malformed
	 * name makes the stored callback null, so no script is evaluated for that call.
	 */
	private static boolean isFunctionName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0
					|| !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
	
	@JavascriptInterface
	public void login(String userid, String userpswd, String appid,
			String callback) {
		if (AppConstants.DEBUG) {
			Toast.makeText(mActivity, "login()", Toast.LENGTH_SHORT)
					.show();
		}
		if (!mPreparing) {
			// The callback is stored before the thread starts, so it is already in place when the
			// result handler runs.
			mCallbackFunString = isFunctionName(callback) ? callback : null;

			mPreparing = true;
			new Thread(new LoginRunnable(this, userid, userpswd, appid))
					.start();
		}
	}
	
	@JavascriptInterface
	public void pay(String device_id, String order_no, String price,
			String orderUserName, String mobile_no, String ptype,
			String expireTime, String email, String province, String city,
			String country, String phone, boolean enableBestPay, String callback) {
		Log.i(TAG, "call pay()");
		// Stored before payReq is called, so a result arriving later through onActivityResult uses
		// this callback.
		mCallbackFunString = isFunctionName(callback) ? callback : null;
		boolean result = true;
		try {
			mActivity.setResultListener(this);
			
			// 0 is passed when enableBestPay is false; only when it is true does payReq receive
			// the raw resource id.
			int enableBestPayId = 0;
			if( enableBestPay == true){
				enableBestPayId = R.raw.bestpayclientlite;
			}

			result = UserApi.payReq(device_id, order_no, price, mActivity,
					orderUserName, mobile_no, ptype, expireTime, email,
					province, city, country, phone, enableBestPayId);
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (MusicException e) {
			e.printStackTrace();
			result = false;
		}
		if (!result) {
			// 充值支付页面无法打开，造一个假的回调告诉浏览器
			String msg = "打开支付页面失败，请检查网络";
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			// This synthetic result uses type 0 and state 0, whereas a payment result delivered
			// through onActivityResult uses type 1.
			JSONObject json = new JSONObject();
			try {
				json.put("type", 0);
				json.put("state", 0);
				json.put("description", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mCallbackFunString != null) {
				mBrowserDiv.loadScript(AppConstants.JS_PREFIX + mCallbackFunString
						+ "(" + json.toString() + ")");
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before the request code is checked, so a result for any code unblocks login.
		mPreparing = false;

		String message = null;
		if (requestCode == 200) {
			// Without data the page gets state 0 and an empty ticket. Any returned data counts as
			// state 1, even if it carries no "Ticket" extra.
			String mTicket = "";
			int mState = 0;
			if (data != null) {
				mTicket = data.getStringExtra("Ticket");
				mState = 1;
			}

			JSONObject json = new JSONObject();
			try {
				json.put("ticket", mTicket);
				json.put("state", mState);
				json.put("appid", AppConfig.getInstance(mActivity)
						.getAppId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "login result:" + json);
			if (AppConstants.DEBUG) {
				Toast.makeText(mActivity, "callback:"
						+ mCallbackFunString + json, Toast.LENGTH_SHORT)
						.show();
			}
			if (mCallbackFunString != null) {
				mBrowserDiv.loadScript(AppConstants.JS_PREFIX
						+ mCallbackFunString + "(" + json + ")");

				// Cleared after one use, so a second result for the same login reaches no
				// callback.
				mCallbackFunString = null;
			}
		}else if (requestCode == 199) {
			// Result codes 0 to 5 each have their own toast text, and any other code shows the
			// data-error text. In every case the raw resultCode is passed to the page as state.
			if (resultCode == 0) {
				message = "支付成功";
			} else if (resultCode == 1) {
				message = "支付请求发送成功";
			} else if (resultCode == 2) {
				message = "用户取消操作";
			} else if (resultCode == 3) {
				message = "未完成支付，订购已取消";
			} else if (resultCode == 4) {
				message = "支付失败，内部异常";
			} else if (resultCode == 5) {
				message = "支付情况未知";
			} else {
				message = "数据错误";
			}
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

			JSONObject json = new JSONObject();
			try {
				json.put("type", 1);
				json.put("state", resultCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, mCallbackFunString + "(" + json.toString()
					+ ")");
			if (mCallbackFunString != null) {
				mBrowserDiv.loadScript(AppConstants.JS_PREFIX
						+ mCallbackFunString + "(" + json.toString() + ")");
				mCallbackFunString = null;
			}
		}
		
	}
	

}
