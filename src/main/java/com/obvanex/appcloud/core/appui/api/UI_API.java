/*
 * Exposes layout calls to page JavaScript under the name "layout". Each call takes a JSON string
 * from the page and passes the parsed result to one of three places: the activity's nodeRenderer,
 * the activity's back handling, or a dialog or background task run on the UI thread. Malformed
 * JSON is logged, and the call then does nothing or returns an empty string. setDialog creates a
 * new dialog handler on each call, while setBackground creates the background controller once.
 * onDestroy clears all three handler fields; removeUIModule clears only the two dialog handlers.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.BackgroundController;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.popup.ShowDialogHandler;
import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.AppMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UI_API extends BaseAPI {

	public static String TAG = "UI_API";
	public static String INTERFACE_NAME = "layout";
	ShowDialogHandler mShowDialog; // 弹出对话框
	ToastHandler mTipDialog; // 提示对话框
	BackgroundController mAppBackground = null;

	public UI_API(AppcloudActivity activity) {
		super(activity);
	}

	@JavascriptInterface
	public String getButton(String id) {
		String result = "";
		JSONObject json = null;
		try {
			json = new JSONObject(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (json == null) {
			return result;
		}

		return mActivity.appManager.nodeRenderer.getProps(json);

	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView view) {
		return null;
	}

	@JavascriptInterface
	public void goBack() {
		// Reuses the activity's own key handling, passing a null KeyEvent, so onKeyDown receives
		// only the back key code.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@JavascriptInterface
	public void goBackToMain() {
		Intent intent = new Intent();
		intent.setClass(mActivity, AppMain.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing AppMain task entry to the front
		// and finishes the activities above it, instead of starting a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public void goBackToWindow(){

		mActivity.handleBack();
	}



	@JavascriptInterface
	public void setToolbar(String json) {
		// Accepts either a JSON array or a single JSON object. A lone object is wrapped in a
		// one-element array so nodeRenderer always receives an array, and input that is neither is
		// dropped.
		JSONArray arr = null;
		try {
			arr = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (arr == null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj == null) {
				return;
			}
			if (arr == null) {
				arr = new JSONArray();
			}
			arr.put(obj);
		}

		mActivity.appManager.nodeRenderer.applyArrayAsync( arr );
	}

	@JavascriptInterface
	public void setButton(String json) {

		Log.i("js", "setButton:"+json);
		// Parsing is tolerant in the same way as setToolbar, but the result is merged rather than
		// applied; for example '{"viewId":1}' fails as an array, and the finally block turns it
		// into [{"viewId":1}].
		JSONArray arr = null;
		JSONObject obj = null;
		try {
			arr = new JSONArray(json);
			if (arr == null) {
				obj = new JSONObject(json);
				arr = new JSONArray();
				arr.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// 不是数组时按单个对象处理
			if (arr == null) {
				obj = null;
				try {
					obj = new JSONObject(json);
					arr = new JSONArray();
					arr.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (arr != null) {
			mActivity.appManager.nodeRenderer.mergeArray( arr );
		}
	}

	@JavascriptInterface
	public void setDialog(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return;
		}
		// A missing "type" defaults to the tip type, and any type other than show or tip is
		// ignored.
		String type = JsonUtil.optString(obj, "type", AppConstants.DIALOG_TYPE_TIP);
		if (type.equals(AppConstants.DIALOG_TYPE_SHOW)) {
			// A fresh handler is built on every call, and the task running on the UI thread
			// receives the raw JSON string, not the parsed object.
			mShowDialog = new ShowDialogHandler( mActivity);
			mActivity.runOnUiThread(new ShowDialogTask(this, json));
		} else if (type.equals(AppConstants.DIALOG_TYPE_TIP)) {
			mTipDialog = new ToastHandler( mActivity );
			mActivity.runOnUiThread(new TipDialogTask(this, json));
		}
	}

	@JavascriptInterface
	public void setBackground(String id) {
		// Created on the first call and reused by later ones, so repeated background changes share
		// one controller.
		if (mAppBackground == null) {
			mAppBackground = new BackgroundController( mActivity);
		}
		mActivity.runOnUiThread(new AppBackgroundTask(this, id));
	}

	@JavascriptInterface
	public void setTitle(String title) {
		// The title becomes a one-entry button array with the title context, viewId 3 and the
		// given text, which is routed through setButton. A title change is therefore a merge like
		// any other button update, and a null title becomes empty text.
		if (title == null) {
			title = "";
		}

		JSONArray arr = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", AppConstants.TITLE_CONTEXT);
			obj.put("viewId", 3);
			obj.put("text", title);

			arr = new JSONArray();
			arr.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (arr != null) {
			setButton( arr.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy(AppcloudActivity ctx) {
		super.onDestroy(ctx);

		mTipDialog = null;
		mShowDialog = null;
		mAppBackground = null;

	}

	@Override
	public void removeUIModule() {
		super.removeUIModule();

		// Unlike onDestroy, this keeps mAppBackground.
		if (mTipDialog != null) {
			mTipDialog = null;
		}
		if (mShowDialog != null) {
			mShowDialog = null;
		}
	}

}
