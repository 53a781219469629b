/*
 * A bound service that plays single voice clips through its own static MediaPlayer, apart from
 * AudioPlayer. It broadcasts ACTION_VOICE_PLAY when playback starts and ACTION_VOICE_STOP on pause
 * or stop. AudioControlReceiver turns these into pausing music and restarting it only if it was
 * active before. play resets the player and prepares it asynchronously, with voice-specific
 * listeners attached, and onBind returns a VoiceBinder that wraps this service.
 */
package com.obvanex.appcloud.multimedia;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.obvanex.appcloud.bridge.AppConstants;

public class VoiceService extends Service {
	private final String TAG = "VoiceService";
	static MediaPlayer mediaPlayer=null;
	private String url;
	/**
	 * These values are separate from AudioPlayer's constants. STATE_PREPARING also marks the
	 * service after stop, so stopped and preparing are handled alike.
	 */
	private int STATE_IDLE=0,STATE_PLAYING=1,STATE_PAUSED=2,STATE_PREPARING =3;
	/**
	 * Stays -1 until first computed while playing or paused, and returns to -1 on stop.
	 */
	int remainingTime=-1; 
	private int state=STATE_IDLE;
	

	
	/**
	 * The player is static and created lazily under the class lock, so every instance of the
	 * service shares one player until stop releases it.
	 */
	private static synchronized MediaPlayer getPlayer() {
		if(mediaPlayer==null){
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	final void startPlayback() {
		// default playback start/resume
		getPlayer().start();
		state = STATE_PLAYING;
		Log.i(TAG,"play");
		sendBroadcast(new Intent(AppConstants.ACTION_VOICE_PLAY));
	}

	private void broadcastVoiceStop() {
		sendBroadcast(new Intent(AppConstants.ACTION_VOICE_STOP));
	}

	
	/**
	 * Returns "" unless a player exists and the state is playing or paused, so a clip that is
	 * still preparing or stopped reports no URL.
	 */
	public final String getUrl(){
		if(mediaPlayer!=null&&state!=STATE_IDLE&&state!=STATE_PREPARING){
			if (url != null) {
				return url;
			}else{
				return "";
			}
		}else{
			return "";
		}
	}
	
	/**
	 * Any exception while setting up, such as a bad data source, goes to stop, which releases the
	 * player and broadcasts the voice stop.
	 */
	public final void play(String url){
		this.url=url;
		try {
			mediaPlayer = getPlayer();
			mediaPlayer.reset();
			state = STATE_PREPARING;
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			Log.i(TAG, "play url:"+url);
			mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this));
			mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
			mediaPlayer.setOnErrorListener(new VoiceErrorListener(this));
			mediaPlayer.setOnInfoListener(new VoiceInfoListener(this));
		} catch (Exception e) {
			Log.i(TAG,"onException");
			stop();
		}
	}

	public final IBinder binder = new VoiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"return binder");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
		stop();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG,"onStart");
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG,"onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * In PREPARING, which is also the state after stop, the whole clip plays again from url. In
	 * PAUSED, playback continues where it stopped. IDLE does nothing.
	 */
	public final void resume(){
		if(url!=null){
			if(state==STATE_PREPARING){
				play(url);
			}else if(state==STATE_PAUSED){
				startPlayback();
			}
		}
	}
	/**
	 * Errors from stop, for example on a player that was never prepared, are ignored so the
	 * release still happens. The broadcast goes out only when a player existed.
	 */
	public final void stop(){
		Log.i(TAG, "player stop");
		if(mediaPlayer!=null){
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer=null;
			remainingTime=-1;
			state = STATE_PREPARING;
			broadcastVoiceStop();
		}
	}
	
	/**
	 * Pauses only while the state is PLAYING, and broadcasts ACTION_VOICE_STOP so that music can
	 * come back.
	 */
	public final void pause(){
		if(mediaPlayer!=null&&isPlaying()){
			mediaPlayer.pause();
			Log.i(TAG,"paused");
			state = STATE_PAUSED;
			broadcastVoiceStop();
		}
	}
	
	/**
	 * Example: duration 30000 ms and position 12000 ms gives 18000. Negative results are clamped
	 * to 0. When not playing or paused, the last computed value or -1 is returned.
	 */
	public final int getRemainingTime(){
		if(mediaPlayer!=null&&state!=STATE_IDLE&&state!=STATE_PREPARING){
			remainingTime=mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition();
			if(remainingTime<0){
				remainingTime=0;
			}
		}
		return remainingTime;
	}
	
	public final boolean isPlaying(){
		if(state == STATE_PLAYING){
			return true;
		}
		return false;
	}
}
