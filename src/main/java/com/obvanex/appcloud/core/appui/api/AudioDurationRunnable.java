/*
 * The value is copied at construction, so later changes at the caller don't alter what run passes
 * on.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Passes the given integer to setProgressMax as the progress maximum.
 */
final class AudioDurationRunnable implements Runnable {
	final Audio_API api;
	final int max;

	AudioDurationRunnable(Audio_API api, int max) {
		this.api = api;
		this.max = max;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.setProgressMax(this.max);
	}
}
