/*
 * Defers the resume call; api.audioPlayer is read when the runnable executes, not at construction.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Resumes the shared player through the panel's resume when run.
 */
final class AudioPlayRunnable implements Runnable {
	final Audio_API api;

	AudioPlayRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.resume();
	}
}
