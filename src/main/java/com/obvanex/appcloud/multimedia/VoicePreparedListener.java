/*
 * Once the player is prepared, starts VoiceService playback and then sets remainingTime to the
 * duration in milliseconds, read from the static VoiceService.mediaPlayer.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.util.Log;

final class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
	final VoiceService service;

	VoicePreparedListener(VoiceService service) {
		this.service = service;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		service.startPlayback();
		Log.i("VoiceService", "onPrepared");
		//修改可用时间
		service.remainingTime= VoiceService.mediaPlayer.getDuration();
	}
}
