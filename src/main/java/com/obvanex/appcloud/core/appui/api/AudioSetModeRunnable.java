/*
 * Applies the captured mode number as the shared audio player's selected mode when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioSetModeRunnable implements Runnable {
	final Audio_API api;
	final int mode;

	AudioSetModeRunnable(Audio_API api, int mode) {
		this.api = api;
		this.mode = mode;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.setModeSelected(this.mode);
	}
}
