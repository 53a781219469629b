/*
 * Keeps a static playlist of PlayListItem entries built from JSON and opens VideoPlayerActivity at
 * a chosen entry. parsePlaylist adds or replaces entries keyed by movieId, and removePlaylistItems
 * deletes entries by movieId. playMovie finds the index of a movieId and passes the whole list
 * with that index to the player. Because playList is static, all instances and callers share one
 * list.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.VideoPlayerActivity;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放列表处理。
 * 
 */
public final class VideoPlaylist {
	/**
	 * Entries added by parsePlaylist always carry a non-empty tag, and each new entry replaces an
	 * earlier one that has the same tag.
	 */
	public static ArrayList playList = new ArrayList();
	public static String playType = "video";

	/**
	 * 解析播放列表。
	 * 
	 * @param json
	 */
	public static void parsePlaylist(JSONObject json) {
		if (json != null) {
			try {
				// getJSONArray throws when attributes is missing or is not an array; the catch
				// then ends the call before any entry is added.
				JSONArray array = json.getJSONArray("attributes");
				if (array != null && array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = JsonUtil.getJSONObjectAt(array, i);
						if(item == null){
							continue;
						}

						PlayListItem lv = new PlayListItem();
						lv.setTitle(item.optString("singer"));
						lv.setSubtitle(item.optString("img"));
						// A missing url gives an empty string, so the link becomes just "&imsi="
						// followed by the IMSI; for example, "p?id=1" becomes "p?id=1&imsi=" plus
						// the IMSI.
						lv.setLink(item.optString("url") + "&imsi="
								+ DeviceInfo.getImsi());
						lv.setCover(item.optString("name"));
						lv.setExtra(item.optString("category"));
						lv.setTag(item.optString("movieId"));
						// An item without movieId is skipped; the items after it are still added.
						if (lv.getTag() == null || lv.getTag().length() == 0) {
							continue;
						}
						// 删除相同标识的节点。
						int j = 0;
						// The old entry is removed and the new one appended, so a movie sent again
						// moves to the end of the list.
						while (j < playList.size()) {
							PlayListItem o = (PlayListItem) playList.get(j);
							if (o.getTag().equals(lv.getTag())) {
								playList.remove(j);
								break;
							}
							j++;
						}
						playList.add(lv);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除播放列表。
	 * 
	 * @param json
	 */
	public static void removePlaylistItems(JSONObject json) {
		if (json != null) {
			try {
				JSONArray array = json.getJSONArray("attributes");
				if (array == null) {
					return;
				}

				for (int i = 0; i < array.length(); i++) {
					JSONObject node = JsonUtil.getJSONObjectAt(array, i);
					// isNull is true for a missing or JSON-null movieId, so those nodes are
					// skipped; for other nodes only the first entry with a matching tag is
					// removed.
					if (node != null && !node.isNull("movieId")) {
						String id = JsonUtil.optString(node, "movieId", "");
						int j = 0;
						while (j < playList.size()) {
							if (((PlayListItem) playList.get(j)).getTag().equals(
									id)) {
								playList.remove(j);
								break;
							}
							j++;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private AppcloudActivity activity;

	public VideoPlaylist(AppcloudActivity act) {
		activity = act;
	}

	/**
	 * 播放列表中的指定影片。
	 * 
	 * @param json
	 */
	public final void playMovie(JSONObject json) {
		if (json != null) {
			String tag = JsonUtil.optString(json, "movieId", "");
			// A missing or empty movieId plays nothing.
			if (tag.length() > 0) {
				int index = -1;
				int i = 0;
				while (i < playList.size()) {
					if (((PlayListItem) playList.get(i)).getTag().equals(tag)) {
						index = i;
						break;
					}
					i++;
				}
				// Nothing starts when no entry matches. Example: with tags [a, b, c] and movieId
				// b, index 1 is sent as play_id.
				if (index >= 0) {
					Intent intent = new Intent(this.activity,
							VideoPlayerActivity.class);
					// The whole shared list is sent, so the player gets every entry and starts at
					// play_id.
					intent.putParcelableArrayListExtra("play_list", playList);
					intent.putExtra("play_id", index);
					this.activity.startActivity(intent);
					this.activity.overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		}
	}
}
