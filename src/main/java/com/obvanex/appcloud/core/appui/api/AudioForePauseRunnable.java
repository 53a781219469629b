/*
 * The player is looked up through the API only when run, not when the runnable is built.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Pauses the shared player through pauseSavingState, keeping its last state, when run.
 */
final class AudioForePauseRunnable implements Runnable {
	final Audio_API api;

	AudioForePauseRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.pauseSavingState();
	}
}
