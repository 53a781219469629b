/*
 * Holds one MediaPlayer per process and plays songs from PlayListManager's playlist. Every change
 * is reported as a broadcast under ACTION_AUDIO_CONTROL for AudioControlReceiver. playSong picks a
 * song and announces it, then chooses a downloaded file or the song's album value as the source.
 * playUrl resets the player and either prepares it at once or first resolves the URL through
 * UrlNormalizeTask. The listener and task classes in this package write straight into its
 * package-visible fields. The ready flag is a busy claim shared by playUrl, seekTo, pause, resume
 * and those tasks. A 15-second timer skips to the next song if ready is still false when it fires.
 */
package com.obvanex.appcloud.multimedia;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.bridge.UrlNormalizeTask;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public final class AudioPlayer {
	/**
	 * The numeric order matters: playUrl and ReleaseTask read state > STATE_STOPPED as "playing,
	 * paused or buffering".
	 */
	public static int STATE_UNSET = -1;
	public static int STATE_STOPPED = 0;
	public static int STATE_PLAYING = 1;
	public static int STATE_PAUSED = 2;
	public static int STATE_BUFFERING = 3; // Audio player is buffering

	public static String EXTRA_CONTROL_TYPE = "audio_control_type";
	public static String ACTION_AUDIO_CONTROL = "com.obvanex.appmill_s239.AudioControlReceiver";

	private static AudioPlayer instance = null;
	
	MediaPlayer mediaPlayer;
	public int state = STATE_UNSET;
	String TAG = "AudioPlayer";

	private boolean autoPlay;
	private Context context;
	/**
	 * Counts consecutive playback errors. ErrorListener raises it and stops skipping ahead at 3;
	 * PreparedListener sets it back to 0 after a successful prepare.
	 */
	public static int errorCount = 0;
	int duration = 0;
	/**
	 * Set by suspend and cleared by BufferingUpdateListener or SeekCompleteListener once buffered
	 * data covers the play position.
	 */
	boolean bufferingPaused = false;
	/**
	 * Runs from 0 to 100. playSong sets it to 100 for downloaded files, so a seek there always
	 * counts as covered.
	 */
	int bufferedPercent = 0;
	public Song currentSong = null;
	/**
	 * True when no operation holds the player. The guarded methods set it false to claim the
	 * player, and the tasks or playUrl set it back to true.
	 */
	boolean ready;
	Timer resetTimer;

	private UrlNormalizeTask taskNormalize;

	String url;
	
	/**
	 * The state saved by saveLastState at the first interruption. STATE_UNSET means nothing is
	 * saved, and resume clears it.
	 */
	public static int lastState = STATE_UNSET;
	//播放模式
	public static PlayMode playMode = PlayMode.PLAY_MODE_CYCLE;

	private AudioPlayer(Context context) {
		this.duration = 0;
		this.currentSong = null;
		this.context = context;
		autoPlay = true;
		ready = true;
		state = STATE_UNSET;
	}

	/**
	 * Only the context from the first call is kept; later callers get the same instance whatever
	 * context they pass.
	 */
	public static AudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayer(context);
		}
		return instance;
	}

	/**
	 * Returns false and does nothing while another operation holds ready. The player and its
	 * listeners are created only once, on first use.
	 */
	private boolean playUrl(String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (mediaPlayer != null) {
				mediaPlayer.setOnPreparedListener(new PreparedListener(this));
				mediaPlayer
						.setOnBufferingUpdateListener(new BufferingUpdateListener(
								this));
				mediaPlayer.setOnErrorListener(new ErrorListener(this));
				mediaPlayer.setOnCompletionListener(new CompletionListener(
						this));
				mediaPlayer
						.setOnSeekCompleteListener(new SeekCompleteListener(
								this));
			}
		}
		synchronized (mediaPlayer) {
			if (ready) {
				ready = false;
			} else {
				return false;
			}
			// stop is called only on a player that has been past STOPPED; any
			// IllegalStateException it still raises is ignored.
			if (state > STATE_STOPPED) {
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException ignored) {
				}
			}
			state = STATE_STOPPED;

			sendStatusBroadcast(0, state);

			// reset returns the player to idle, which allows setDataSource to be called again in
			// startPreparing.
			mediaPlayer.reset();
			ready = true;
			this.url = url;
			// A source that starts with http but does not end in .mp3 is resolved first, and
			// startPreparing runs from UrlResolveCallback. Local paths and .mp3 links are prepared
			// at once. Any pending resolution is cancelled before a new one starts.
			if(url.startsWith("http") && !url.endsWith(".mp3")){
				if(taskNormalize != null){
					taskNormalize.cancel(true);
					taskNormalize= null;
				}
				taskNormalize = new UrlNormalizeTask(context,new UrlResolveCallback(this));
				Log.i(TAG, "rawUrl:"+url);
				taskNormalize.execute(new String[]{url});
			}else{
				this.startPreparing();
			}
			return true;
		}
	}

	public static void nextPlayMode() {
		// Steps through the three values: CYCLE(0) to RANDOM(1) to SINGLE(2), and back to CYCLE
		// because 3 % 3 = 0.
		playMode = PlayMode.fromValue((playMode.getValue() + 1) % 3);
	}

	/**
	 * Keeps at most one pending timeout: an older timer is cancelled before a new 15000 ms one is
	 * scheduled.
	 */
	private void scheduleTimeout() {
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}
		resetTimer = new Timer();
		resetTimer.schedule(new PlayTimeoutTask(this), 15 * 1000);
	}

	/**
	 * Returns -1 when there is no current song, the playlist is empty, or indexOf cannot find the
	 * song.
	 */
	public final int getCurrentIndex() {
		int currentIndex = -1;
		if(currentSong != null){
			List<Song> playlist = PlayListManager.getInstance().getPlaylist();
			if (playlist.size() != 0) {
				currentIndex = playlist.indexOf(currentSong);
			}
		}
		return currentIndex;
	}

	/**
	 * playSong itself rejects indexes outside 0..size-1 and returns false for them.
	 */
	public final void playIndexIfValid(int index) {
		int length = PlayListManager.getInstance().getPlaylist().size();
		if(length>=index)
		playSong(index);
	}

	/**
	 * The control types in use are 0 for a status, 1 for a duration, 2 for a song change (sent by
	 * playSong) and 5 for buffering caught up.
	 */
	public final void sendStatusBroadcast(int type, int status) {
		Intent intent = new Intent();
		intent.setAction(ACTION_AUDIO_CONTROL);
		intent.putExtra(EXTRA_CONTROL_TYPE, type);
		intent.putExtra("status", status);
		context.sendBroadcast(intent);
	}
	
	/**根据歌手名字播放
	 * 
	 * @param songArtistName
	 */
	public final void playByKey(String songArtistName,String modelId){
		// Plays the first song whose artist equals the given name; modelId is only checked for
		// null. If no song matches, index stays -1 and playSong does nothing.
		if(songArtistName==null || modelId==null){
			return;
		}
		int index = -1;
		for (int i = 0, size = PlayListManager.getInstance().getPlaylist().size(); i < size; i++) {
			if (songArtistName.equals(((Song) PlayListManager.getInstance().getPlaylist().get(i)).artist)) {
				index = i;
				break;
			}
		}
		playSong(index);
	}
	
	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public final Song getCurrentSong() {
		return currentSong;
	} // end getCurrentSong()

	/**
	 * A seek is dropped when the player is busy. Otherwise ready is claimed here and given back by
	 * SeekTask after the seek.
	 */
	public final void seekTo(int msec) {
		if (mediaPlayer != null) {
			synchronized (mediaPlayer) {
				if (ready) {
					ready = false;
				} else {
					return;
				}
				new Thread(new SeekTask(this, msec)).start();
			}
		}
	}

	public final int getDuration() {
		return duration;
	}

	/**
	 * Example: asking again for the song already playing returns false, so playSong does not
	 * restart it. The same song after it has stopped or paused returns true.
	 */
	public final boolean selectSong(int index) {
		boolean modified = false;
		List<Song> playlist = PlayListManager.getInstance().getPlaylist();
		if (index >= 0 && index < playlist.size()) {
			Song song = playlist.get(index);

			if (currentSong == null || !currentSong.equals(song) || !isActive()) {
				currentSong = song;
				modified = true;
			}
		}

		return modified;
	}


	public final int getCurrentPosition() {
		int currentPos = 0;
		if (mediaPlayer != null) {
			try {
				// Any failure, such as a player that is not yet prepared, reports position 0.
				currentPos = mediaPlayer.getCurrentPosition();				
			} catch (Exception ex) {

			}
		}
		return currentPos;
	}

	public final boolean playSong(int index) {
		
		if (!selectSong(index)) {
			return false;
		}

		List<Song> playlist = PlayListManager.getInstance().getPlaylist();
		if (index >= 0 && index < playlist.size()) {
			Song song = playlist.get(index);
			Intent intent = new Intent();
			intent.setAction(ACTION_AUDIO_CONTROL);
			intent.putExtra(EXTRA_CONTROL_TYPE, 2);
			
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("songinfo_key", song);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
			//上报音频播放记录
			StatisticsReporter.reportAction(context,null,
					3,
					"audio_"+song.title);
			
			// The song's album field serves as the playback source unless a downloaded file
			// exists.
			String playerUrl = song.album;
			bufferedPercent = 0;
			if(song.isDownloaded(context)){
				playerUrl = song.getFilePath(context);
				bufferedPercent = 100;
			}
			return playUrl(playerUrl);
		} else {
			return false;
		}
	}
	
	/**
	 * Example: playing, then ringing, gives lastState = PLAYING and state = PAUSED. Off-hook then
	 * leaves lastState as PLAYING. It always pauses afterwards.
	 */
	public final void saveLastState() {
		// a second pause before any resume (off-hook after ringing) keeps the state from before the first
		if (state != STATE_PAUSED || lastState == STATE_UNSET) {
			lastState = state;
		}
		pause();
	}
	/**
	 * The state becomes PAUSED even when the player is busy, but then nothing is paused and no
	 * timer is armed. Returns false only when no player exists.
	 */
	public final boolean pause() {
		if (mediaPlayer != null) {
			synchronized (mediaPlayer) {
				state = STATE_PAUSED;
				if (ready) {
				} else {
				    return true;
				}
				new Thread(new PauseTask(this)).start();
			}
		} else {
			return false;
		}
		scheduleTimeout();
		return true;
	}

	/**
	 * Returns false when no player exists or it is already playing. Clearing lastState stops a
	 * later phone-idle event from restarting the audio.
	 */
	public final boolean resume() {
		lastState = STATE_UNSET;
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			synchronized (mediaPlayer) {
				state = STATE_PLAYING;
				if (ready) {

				} else {
					return true;
				}
				// nothing played yet: start the next song instead
				if (mediaPlayer.getCurrentPosition() <= 0) {
					playNext();
				} else {
					new Thread(new ResumeTask(this)).start();
				} // end if
			} // end synchronized
		} else {
			return false;
		} // end if
		scheduleTimeout();
		return true;
	} // end resume()

	/**
	 * The state becomes BUFFERING and the player pauses at once, with no ready claim.
	 * BufferingUpdateListener later marks it playing again.
	 */
	public final void suspend() {
		state = STATE_BUFFERING;
		bufferingPaused = true;
		mediaPlayer.pause();
	}

	public final void playCurrent() {
		playSong(getCurrentIndex());
	}

	/**
	 * Returns null for an empty playlist, "" when playSong refuses, and otherwise the title. In
	 * CYCLE mode with 3 songs and current index 2, the next index is (2+1)%3 = 0; with no current
	 * song it is -1+1 = 0.
	 */
	public final String playNext() {
		String title = "";
		List<Song> playlist = PlayListManager.getInstance().getPlaylist(); 
		if (playlist.size() == 0) {
			return null;
		}

		int currentIndex = -1;
		if (currentSong != null) {
			currentIndex = playlist.indexOf(currentSong);
		}
		
		int nextIndex = -1;
		Random random;
		switch (playMode) {
		case PLAY_MODE_CYCLE:
			nextIndex = (currentIndex + 1) % playlist.size();
			break;

		case PLAY_MODE_RANDOM:
			random = new Random();
			nextIndex = random.nextInt(playlist.size());
			break;
		case PLAY_MODE_SINGLE:
			// Replaying the same index works only when the player is not active, as after
			// CompletionListener sets STOPPED.
			nextIndex = currentIndex;
			break;
		}

		if(playSong(nextIndex)){
			title = playlist.get(nextIndex).title;
		}
		return title;
	} 

	public final String playPrevious() {
		String title = "";
		List<Song> playlist = PlayListManager.getInstance().getPlaylist(); 
		if (playlist.size() == 0) {
			return null;
		}

		// Example: with current index 0 and 3 songs, the previous index is (0-1+3)%3 = 2.
		int currentIndex = 0;
		if (currentSong != null) {
			currentIndex = playlist.indexOf(currentSong);
		}
		
		int previousIndex = -1;
		Random random;
		switch (playMode) {
		case PLAY_MODE_CYCLE:
			previousIndex = (currentIndex - 1 + playlist.size()) % playlist.size();
			break;

		case PLAY_MODE_RANDOM:
			random = new Random();
			previousIndex = random.nextInt(playlist.size());
			break;
		case PLAY_MODE_SINGLE:
			previousIndex = currentIndex;
			break;
		}

		if(playSong(previousIndex)){
			title = playlist.get(previousIndex).title;
		}
		return title;
	} // endplayPrevious()

	/**
	 * Failures here are only logged. The timeout is armed afterwards, and PlayTimeoutTask skips
	 * ahead only if ready is false when it fires.
	 */
	protected final void startPreparing() {
		try {
			Log.i(TAG, "play realurl:"+url);
			if (url != null && url.length() > 0) {
				mediaPlayer.setDataSource(url);
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		scheduleTimeout();
	}

	/**
	 * The fields are cleared at once, while stopping and releasing the player happen on a separate
	 * thread in ReleaseTask.
	 */
	public final void release() {
		if (mediaPlayer != null) {
			new Thread(new ReleaseTask(this)).start();
			currentSong = null;
			duration = 0;
			state = STATE_STOPPED;
		}
	} // end release()

	/**
	 * Counts buffering as active, so selectSong will not restart a song that is only buffering.
	 */
	public final boolean isActive() {
		return mediaPlayer != null
				&& (state == STATE_PLAYING || state == STATE_BUFFERING);
	}

	public final int getState() {
		return state;
	} 
}
