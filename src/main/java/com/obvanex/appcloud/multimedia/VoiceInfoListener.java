/*
 * Logs each player info event with its what and extra codes and does nothing else; returning false
 * reports that the event was not handled.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.util.Log;

final class VoiceInfoListener implements MediaPlayer.OnInfoListener {
	final VoiceService service;

	VoiceInfoListener(VoiceService service) {
		this.service = service;
	}

	@Override
	public final boolean onInfo(final MediaPlayer mp, final int what,
			final int extra) {
		Log.i("VoiceService", "onInfo. what:" + what + " extra:" + extra); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

}
