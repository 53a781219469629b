/*
 * JavaScript bridge exposed as video that forwards playlist edits and playback requests from web
 * pages to a VideoPlaylist. Each exposed method parses its string argument as JSON; array
 * arguments are wrapped under LayoutStyle.attributesKey before reaching the playlist. Any parse or
 * playlist exception is printed and swallowed, so scripts get no error back. The playlist manager
 * is created in the constructor and shared by all calls on this instance.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.LayoutStyle;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.VideoPlaylist;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video_API extends BaseAPI {

	public static String TAG = "Video_API";
	public static String INTERFACE_NAME = "video";
	
	public VideoPlaylist mVideoManager = null;
	
	public Video_API(AppcloudActivity activity) {
		super(activity);
		
		// The field initializer has already set this to null, so the check always passes and each
		// instance builds its own playlist.
		if (mVideoManager == null)
			mVideoManager = new VideoPlaylist(activity);
	}
	
	public UiModule getInheritInterface(WebView webview) {
		return null;
	}
	
	public UiModule getNewInterface(WebView webview) {
		return null;
	}
	
	@JavascriptInterface
	public void addPlaylist(String jsonString){
		try {
			JSONObject newItems = new JSONObject();
			JSONArray itemsArray = new JSONArray(jsonString);
			// An empty array such as "[]" makes no playlist call; a non-array string fails in the
			// JSONArray constructor and only prints the stack trace.
			if(itemsArray.length() > 0){
				newItems.put(LayoutStyle.attributesKey, itemsArray);
				mVideoManager.parsePlaylist(newItems);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void removePlaylist(String jsonString){
		try {
			JSONObject moveItems = new JSONObject();
			JSONArray itemsArray = new JSONArray(jsonString);
			// Same wrapping as addPlaylist: the items go under attributesKey, and an empty array
			// is ignored.
			if(itemsArray.length() > 0){
				moveItems.put(LayoutStyle.attributesKey, itemsArray);
				mVideoManager.removePlaylistItems(moveItems);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void play(String idOrPath) {
		try {
			// The argument must be a JSON object string; a bare id or path fails to parse, so
			// nothing is played.
			JSONObject jsonObj = new JSONObject(idOrPath);
			mVideoManager.playMovie(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
}
