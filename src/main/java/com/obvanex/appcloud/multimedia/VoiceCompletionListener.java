/*
 * When playback finishes, stops the VoiceService and then sets its remainingTime to zero.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoiceService service;

	VoiceCompletionListener(VoiceService service) {
		this.service = service;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		service.stop();
		service.remainingTime = 0;
	}
}
