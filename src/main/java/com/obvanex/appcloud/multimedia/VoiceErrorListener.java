/*
 * Logs player errors with their what and extra codes and stops the VoiceService; returning true
 * marks the error as handled, so the player does not also call its completion listener.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.util.Log;

final class VoiceErrorListener implements MediaPlayer.OnErrorListener {
	final VoiceService service;

	VoiceErrorListener(VoiceService service) {
		this.service = service;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		Log.i("VoiceService", "onError. what:" + what + " extra:" + extra); //$NON-NLS-1$ //$NON-NLS-2$
		service.stop();
		return true;
	}
}
