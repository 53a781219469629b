/*
 * Builds built-in layout configurations as JSON text for three fixed keys. isLocalLayout tells
 * whether a key is one of them, and wrap returns a KeyValuePair holding the key and, for those
 * keys, the serialized JSON. Both methods compare keys ignoring case, so a null key throws
 * NullPointerException. The JSON uses LayoutStyle key names for its toolbar, webview and
 * downloader sections.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.LayoutStyle;
import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  *  此类是对本地节点的包装。
 */
public final class LocalNodeWrapper {

	/**
	 * True only for default_layout, only_webview_layout or downloader_layout, in any letter case.
	 */
	public static boolean isLocalLayout(String key) {
		return (key.equalsIgnoreCase("default_layout") || key.equalsIgnoreCase("only_webview_layout") || key.equalsIgnoreCase("downloader_layout"));
	}

	/**
	 * For any other key setValue is never called, so the pair carries only the key.
	 */
	public static KeyValuePair wrap(String key) {
		KeyValuePair pair = new KeyValuePair();
		pair.setKey(key);
		String value = null;
		JSONObject object = null;
		if (key.equalsIgnoreCase("default_layout")) {
			Log.i("LocalNodeWrapper", "wrap default layout");
			object = new JSONObject();
			JSONObject leftButton = new JSONObject();
			JSONObject rightButton = new JSONObject();
			JSONArray buttons = new JSONArray();
			JSONObject rows = new JSONObject();
			JSONObject toolbar = new JSONObject();
			// If a put throws, the exception is logged and the partly filled object is still
			// serialized below.
			try {
				leftButton.put("viewId", 3);
				leftButton.put("layout", 3);
				leftButton.put("buttonType", 0);
				leftButton.put("context", AppConstants.LOCAL_CONTEXT);

				rightButton.put("viewId", 1);
				rightButton.put("layout", 1);
				rightButton.put("buttonType", 2);
				rightButton.put("context", AppConstants.LOCAL_CONTEXT);
				
				buttons.put(leftButton);
				buttons.put(rightButton);
				rows.put("type", AppConstants.LOCAL_CONTEXT);
				rows.put("content", buttons);
				// Resulting shape: toolbar, then top, then type plus a content array of two
				// buttons, viewId 3 and viewId 1, both in the local context.
				toolbar.put("top", rows);
				object.put(LayoutStyle.toolbarKey, toolbar);
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("LocalNodeWrapper", "insert default node exception:" + e.getMessage());
			}
			value = object.toString();
			pair.setValue(value);
		} else if (key.equalsIgnoreCase("only_webview_layout")) {
			Log.i("LocalNodeWrapper", "wrap webview layout");
			object = new JSONObject();
			JSONObject web = new JSONObject();
			try {
				web.put("visible", true);
				web.put("bgColor", "0xffffffff");
				object.put(LayoutStyle.webviewKey,web);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			value = object.toString();
			pair.setValue(value);
		} else if(key.equalsIgnoreCase("downloader_layout")) {
			Log.i("LocalNodeWrapper", "wrap download_mgr layout");
			object = new JSONObject();
			JSONObject leftButton = new JSONObject();
			JSONObject right1Button = new JSONObject();
			JSONObject right2Button = new JSONObject();
			JSONArray buttons = new JSONArray();
			JSONObject rows = new JSONObject();
			JSONObject toolbar = new JSONObject();
			try {
				leftButton.put("viewId", 3);
				leftButton.put("layout", 3);
				leftButton.put("buttonType", 0);
				leftButton.put("context", AppConstants.LOCAL_CONTEXT);
				leftButton.put("text", "下载管理");
				
				right1Button.put("viewId", 2);
				right1Button.put("layout", 2);
				right1Button.put("context", AppConstants.LOCAL_CONTEXT);
				right1Button.put("href", AppConstants.SCRIPT_PREFIX + "downloader.delete()");
				right1Button.put("icon", AppConstants.ICON_PREFIX + "delete");
				
				right2Button.put("viewId", 1);
				right2Button.put("layout", 1);
				right2Button.put("buttonType", 2);
				right2Button.put("context", AppConstants.LOCAL_CONTEXT);
				
				buttons.put(leftButton);
				// Buttons are stored in the order viewId 3, 1, 2, which differs from the order
				// they were built in.
				buttons.put(right2Button);
				buttons.put(right1Button);
				rows.put("type", AppConstants.LOCAL_CONTEXT);
				rows.put("content", buttons);
				toolbar.put("top", rows);
				object.put(LayoutStyle.toolbarKey, toolbar);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("LocalNodeWrapper", "insert default node exception:" + e.getMessage());
			}
			value = object.toString();
			pair.setValue(value);
			//下载管理页：加入下载视图，隐藏webview
			JSONObject customConfig = null;
			// Reparses the toolbar JSON just stored and adds an empty downloader section plus a
			// webview section with visible set to false.
			try {
				customConfig = new JSONObject(pair.getValue());
				JSONObject downloader = new JSONObject();
				customConfig.put(LayoutStyle.downloaderViewKey, downloader);
				JSONObject webview = new JSONObject();
				webview.put("visible", false);
				customConfig.put(LayoutStyle.webviewKey, webview);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("LocalNodeWrapper", "insert default node exception:" + e.getMessage());
			}
			// If the reparse itself fails, customConfig stays null and the toolbar-only value set
			// above is kept. A failure after parsing still stores the partly updated object.
			if(customConfig != null) {
				pair.setValue(customConfig.toString());
			}
		} 
		return pair;
	}
}
