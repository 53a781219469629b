/*
 * Turns broadcasts into calls on the page's audio and player-page APIs. It handles pause and
 * resume requests, voice-clip start and stop, outgoing calls, phone-state changes, and the status,
 * progress and song-change messages that AudioPlayer sends under its control action. Most branches
 * act only when the receiving context is AppMain. The phone-state branch runs for any context,
 * except that its idle case still checks for AppMain. The control-action branch also runs for any
 * context, except for control type 5. Events that restart audio do so only when
 * AudioPlayer.lastState shows it was playing or buffering before the interruption.
 */
package com.obvanex.appcloud.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.AppMain;

public class AudioControlReceiver extends BroadcastReceiver {
	AudioControlReceiver self = this;

	AppcloudActivity activity;
	private Audio_API audioApi;
	private PlayerPageAPI playerPageApi;

	/**
	 * The audio and player-page APIs are read once, here, so activity.uiController must already
	 * hold them when the receiver is built.
	 */
	public AudioControlReceiver(AppcloudActivity activity){
		this.activity = activity;
		audioApi = activity.uiController.audio;
		playerPageApi = activity.uiController.playerpage;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();


		
		// A pause request and the start of a voice clip both call forePause, so a voice clip
		// always silences music playback.
		if(context instanceof AppMain && action.equals(AppConstants.ACTION_AUDIO_PAUSE)){
			audioApi.forePause();
		}else if(context instanceof AppMain && action.equals(AppConstants.ACTION_AUDIO_RESUME)){
			// Playback restarts only when the saved state was playing or buffering. If the user
			// had already paused, lastState holds STATE_PAUSED and the audio stays paused.
			if (AudioPlayer.lastState == AudioPlayer.STATE_PLAYING
					|| AudioPlayer.lastState == AudioPlayer.STATE_BUFFERING) {
				audioApi.play();
			}
		}else if(context instanceof AppMain && action.equals(AppConstants.ACTION_VOICE_PLAY)){
			audioApi.forePause();
		}else if(context instanceof AppMain && action.equals(AppConstants.ACTION_VOICE_STOP)){
			if (AudioPlayer.lastState == AudioPlayer.STATE_PLAYING
					|| AudioPlayer.lastState == AudioPlayer.STATE_BUFFERING) {
				audioApi.play();
			}
		} else if(context instanceof AppMain && action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			audioApi.forePause();
		}else if(action.equals("android.intent.action.PHONE_STATE")) {
			// 通过系统管理器对象获取电话管理器对象
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			// 获取通话状态
			int state = telephonyManager.getCallState();
			// 判断通话状态
			switch (state) {
			// Returning to idle restarts playback only in AppMain and only if audio was active
			// before the call. Ringing and off-hook pause in every context.
			case TelephonyManager.CALL_STATE_IDLE: // 挂断状态，即空闲状态
				if(context instanceof AppMain){
					if (AudioPlayer.lastState == AudioPlayer.STATE_PLAYING
							|| AudioPlayer.lastState == AudioPlayer.STATE_BUFFERING) {
						audioApi.play();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃状态，即来电
				audioApi.forePause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机状态，即接电话或拨打电话
				audioApi.forePause();
				break;
			}
		}else if(action.equals(AudioPlayer.ACTION_AUDIO_CONTROL)){
			// A missing control type reads as 0, so such an intent is handled as a status update.
			switch(intent.getIntExtra(AudioPlayer.EXTRA_CONTROL_TYPE, 0)){
			case 0://更新状态
				// The status is one of AudioPlayer's STATE_ values and comes from
				// sendStatusBroadcast(0, state). Both APIs receive it so that both views stay in
				// step.
				int status = intent.getIntExtra("status", 0);
				audioApi.setStatus(status);
				playerPageApi.setStatus(status);
				if(status == AudioPlayer.STATE_PLAYING){
					audioApi.stopWhisper();
				}
				break;
			case 1://更新进度时间
				// Type 1 carries the track duration in milliseconds in the "status" extra, as sent
				// by PreparedListener.
				status = intent.getIntExtra("status", 0);
				audioApi.setDuration(status);
				break;
			case 2://歌曲更变
				Object songExtra;
				// Deserialising the extra can throw; a failure becomes null. The instanceof test
				// then fails, and no view is updated.
				try {
					songExtra = intent.getSerializableExtra("songinfo_key");
				} catch (RuntimeException e) {
					songExtra = null;
				}
				if (songExtra instanceof Song) {
					Song song = (Song) songExtra;
					audioApi.setSongInfo(song.songId, song.title, song.getStreamUrl(), song.cover, song.host);
					playerPageApi.setPlayItem(song);
				}
				break;
			case 3://展开
				audioApi.expand();
				break;
			case 4://收起
				audioApi.pucker();
				break;
			case 5://播放
				// Type 5 is sent with status 0 when buffered data has caught up after a seek or a
				// buffering pause. It restarts playback only in AppMain.
				if(context instanceof AppMain){
					audioApi.play();
				} 
				break;
			case 6:
				audioApi.reDisplay();
				break;
			}
		}
	}

}
