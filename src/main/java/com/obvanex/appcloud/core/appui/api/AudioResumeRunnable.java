package com.obvanex.appcloud.core.appui.api;

/**
 * Moves the shared player back to the previous song when run.
 */
final class AudioResumeRunnable implements Runnable {
	final Audio_API api;

	AudioResumeRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.pauseSavingState();
	}
}
