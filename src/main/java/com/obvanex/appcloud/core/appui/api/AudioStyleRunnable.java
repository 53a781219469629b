package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Applies the captured JSON object to the player as its config.
 */
final class AudioStyleRunnable implements Runnable {
	final Audio_API api;
	final JSONObject config;

	AudioStyleRunnable(Audio_API api, JSONObject jSONObject) {
		this.api = api;
		this.config = jSONObject;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.applyConfig(this.config);
	}
}
