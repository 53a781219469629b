/*
 * The JSON object is held by reference, so changes made to it before run reach applyConfig.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Applies the captured JSON object to the player as its config.
 */
final class AudioStyleRunnable implements Runnable {
	final Audio_API api;
	final JSONObject config;

	AudioStyleRunnable(Audio_API api, JSONObject config) {
		this.api = api;
		this.config = config;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.applyConfig(this.config);
	}
}
