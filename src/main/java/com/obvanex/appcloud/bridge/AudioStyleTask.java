/*
 * Runnable that applies a style JSON to an audio component; when the component has no playlist yet
 * and a playlist JSON was given, it fills the playlist from that JSON's array under
 * LayoutStyle.attributesKey.
 */
package com.obvanex.appcloud.bridge;

import com.obvanex.appcloud.core.appui.api.Audio_API;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置音频组件样式，播放列表为空时自动设置播放列表
 */
final class AudioStyleTask implements Runnable {
	final LayoutStyle owner;
	final Audio_API audio;
	final JSONObject style;
	final JSONObject playlist;

	AudioStyleTask(final LayoutStyle owner, final Audio_API audio,
			final JSONObject style, final JSONObject playlist) {
		this.owner = owner;
		this.audio = audio;
		this.style = style;
		this.playlist = playlist;
	}

	@Override
	public final void run() {
		audio.setStyle(style);
		// An existing playlist is never replaced, and if the key is missing the array passed on is
		// null.
		if (playlist != null && audio.getPlaylistSize() <= 0) {
			final JSONArray array = JsonUtil.optJSONArrayOrDefault(playlist,
					LayoutStyle.attributesKey, (JSONArray) null);
			audio.setPlaylistAuto(array);
		}
	}
}
