/*
 * Detaches MvPlayer's shared player, stops and releases it, then marks the player idle.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class MvReleaseTask implements Runnable {
	
	@Override
	public final void run() {
		MediaPlayer mp = MvPlayer.mediaPlayer;
		// Cleared before stop and release so other code reading the field finds null rather than a
		// released player.
		MvPlayer.mediaPlayer = null;
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		MvPlayer.idle = true;
	}
	
}
