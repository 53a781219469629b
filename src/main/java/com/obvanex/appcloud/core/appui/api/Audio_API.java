/*
 * Bridges page scripts to the audio panel. Each command is wrapped in a Runnable and posted with
 * runOnUiThread, because @JavascriptInterface methods are called off the UI thread. The getters
 * read the panel directly on the calling thread and return fixed defaults when it is null. The
 * constructor creates the panel and registers a listener in the activity's event list, and
 * onDestroy releases the panel and nulls it. Playlist calls accept JSON text or arrays, and
 * whispers skip the panel and go to the uiController's voice player.
 */
package com.obvanex.appcloud.core.appui.api;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.AudioPanel;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayListManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class Audio_API extends BaseAPI {
	public static String TAG = Audio_API.class.getSimpleName();
	public static String INTERFACE_NAME="audio";
	/**
	 * Null after onDestroy; the null checks in the getters and in several commands cover that
	 * state.
	 */
	AudioPanel audioPlayer;
	public UiModule getInheritInterface(WebView webView) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView webView) {
		return null;
	}

	public Audio_API(AppcloudActivity activity) {
		super(activity);
		audioPlayer = new AudioPanel(activity);
		activity.rootLayout.activityEvents.add(new AudioStopOnExitListener(this));
	}

	/**
	 * 保存音乐播放列表（不预下载）
	 * @param arrayString
	 */
	@JavascriptInterface
	public void setPlaylistAuto(String arrayString) {
		// false: the list is saved without downloading the songs in advance, unlike setPlaylist.
		setPlaylistFromString(arrayString, false);
	}
	public void setPlaylistAuto(JSONArray array) {
		setPlaylistFromArray(array, false);
	}
	/**
	 * 保存音乐播放列表（包含自动下载）
	 * @param arrayString 歌曲的JSON数组
	 */
	 @JavascriptInterface
	 public void setPlaylist(String arrayString) {
		setPlaylistFromString(arrayString, true);
	}
	public void setPlaylist(JSONArray array){
		setPlaylistFromArray(array, true);
	}
	/**
	 * 将歌曲数组转换为播放列表
	 * @param arrayString
	 * @param autoDownload 是否预下载全部歌曲
	 */
	private void setPlaylistFromString(String arrayString,
			boolean autoDownload) {
		// Parsing happens on the JavaScript caller's thread; only the playlist update itself is
		// posted.
		JSONArray array = JsonUtil.parseJSONArray(arrayString);
		setPlaylistFromArray(array, autoDownload);
	}

	private void setPlaylistFromArray(JSONArray array,
			boolean autoDownload) {
		// A null array or a released panel drops the call without notice; the Runnable carries the
		// autoDownload flag to the UI thread.
		if (array != null && audioPlayer != null) {
			mActivity.runOnUiThread(new AudioSetPlaylistRunnable(this,array, autoDownload));
		}
	}

	@JavascriptInterface
	public void addPlaylist(String jsonString) {
		JSONArray array = JsonUtil.parseJSONArray(jsonString);
		if (array != null && audioPlayer != null) {
			mActivity.runOnUiThread(new AudioAddPlaylistRunnable(	this,array));
		}

	}

	@JavascriptInterface
	public void removePlaylist(String configString) {
		JSONArray array = JsonUtil.parseJSONArray(configString);
		// Only the parsed array is checked here before posting.
		if (array != null) {
			mActivity.runOnUiThread(new AudioRemovePlaylistRunnable(this,array));
		}
	}

	@JavascriptInterface
	public void download(String arrayString) {
		JSONArray config = JsonUtil.parseJSONArray(arrayString);
		if (config != null && audioPlayer != null) {
			mActivity.runOnUiThread(new AudioDownloadRunnable(this,config));
		}
	}

	@JavascriptInterface
	public int getCurrentId() {
		// -1 means the panel has been released.
		return audioPlayer == null ? -1 : audioPlayer.getPlaylistIndex();
	}

	@JavascriptInterface
	public Song getCurrentItem() {
		return audioPlayer == null ? null : audioPlayer.getCurrentSong();
	}

	@JavascriptInterface
	public void stop() {
		if (audioPlayer != null) {
			mActivity.runOnUiThread(new AudioStopRunnable(this));
		}
	}

	@JavascriptInterface
	public int getPlayPosition() {
		return audioPlayer == null ? -1 : audioPlayer.getCurrentPosition();
	}

	@JavascriptInterface
	public void forePause() {
		mActivity.runOnUiThread(new AudioForePauseRunnable(this));
	}

	
	
	@JavascriptInterface
	public void playPos(int musicPosition) {
		if (this.audioPlayer != null) {
			mActivity.runOnUiThread(new AudioSelectRunnable(this,musicPosition));
		}
	}

	@JavascriptInterface
	public void setStatus(int playState) {
		// Gated on isInitialized instead of a null check, so this and the other gated calls run
		// only once the panel reports isInitialized, the same value isAttributeSetOnce returns.
		if (audioPlayer.isInitialized()) {
			mActivity.runOnUiThread(new AudioPlayStateRunnable(this,playState));
		}
	}

	@JavascriptInterface
	public void setSongInfo(String songName, String artistName, String songDes,
			String songUrl, String coverUrl) {
		if (audioPlayer.isInitialized()) {
			mActivity.runOnUiThread(new AudioSongInfoRunnable(this,songName, artistName, songDes,
					songUrl, coverUrl));
		}
	}

	@JavascriptInterface
	public void setDuration(int duration) {
		if (audioPlayer.isInitialized()) {
			mActivity.runOnUiThread(new AudioDurationRunnable(this,duration));
		}
	}

	@JavascriptInterface
	public int getPlaylistSize()
	{
		// Reads the size from the PlayListManager singleton rather than audioPlayer, so it still
		// answers after the panel is released.
		return PlayListManager.getInstance().getPlaylist().size();
	}
	@JavascriptInterface
	public int getPlayState() {
		// With no panel the reported state is AudioPlayer.STATE_UNSET.
		return audioPlayer == null ? AudioPlayer.STATE_UNSET: audioPlayer.getState();
	}

	@JavascriptInterface
	public boolean isPlaying() {
		return audioPlayer == null ? false : audioPlayer.isPlaying();
	}

	@JavascriptInterface
	public boolean isShowing() {
		return audioPlayer == null ? false : audioPlayer.isVisible();
	}

	@JavascriptInterface
	public boolean isAttributeSetOnce() {
		return audioPlayer == null ? false : audioPlayer.isInitialized();
	}

	@JavascriptInterface
	public void expand() {
		if (audioPlayer.isInitialized()) {
			mActivity.runOnUiThread(new AudioExpandRunnable(this));
		}
	}

	@JavascriptInterface
	public void pucker() {
		if (audioPlayer.isInitialized()) {
			mActivity.runOnUiThread(new AudioCollapseRunnable(this));
		}
	}

	@JavascriptInterface
	public void reDisplay() {
		mActivity.runOnUiThread(new AudioRedisplayRunnable(this));
	}

	@JavascriptInterface
	public void play() {
		if (audioPlayer != null) {
			mActivity.runOnUiThread(new AudioPlayRunnable(this));
		}
	}

	@JavascriptInterface
	public void pause() {
		// pause, next, restart, forePause, reDisplay and onViewPagerSwitchPos post without
		// checking the panel; each Runnable receives this API and acts on it on the UI thread.
		mActivity.runOnUiThread(new AudioPauseRunnable(this));
	}

	@JavascriptInterface
	public void next() {
		mActivity.runOnUiThread(new AudioNextRunnable(this));
	}

	@JavascriptInterface
	public void restart() {
		mActivity.runOnUiThread(new AudioRestartRunnable(this));
	}

	@JavascriptInterface
	public void clearPlaylist() {
		if (audioPlayer != null) {
			mActivity.runOnUiThread(new AudioClearPlaylistRunnable(this));
		}

	}

	@JavascriptInterface
	public void onViewPagerSwitchPos(int position) {
		mActivity.runOnUiThread(new AudioSetModeRunnable(this,position));

	}

	  @Override
      public void onDestroy(AppcloudActivity context) {
              super.onDestroy(context);
              // The panel is released with the destroying activity before the field is nulled;
              // afterwards the getters return their defaults.
              if(audioPlayer != null){
              	audioPlayer.release(context);
              }
              audioPlayer = null;
      }
      
	@JavascriptInterface
	public void setStyle(String configString) {
		// Parsed on the caller's thread, and the result goes through the overload below, which
		// drops null.
		setStyle(JsonUtil.parseJSONObject(configString));
	}

	public void setStyle(JSONObject config) {
	
		if (config != null) {
			mActivity.runOnUiThread(new AudioStyleRunnable(this,config));
		}
	}
	//播放耳语
	@JavascriptInterface
	public void playWhisper(String cid, String url)
	{	
		// cid is only logged; playback uses url alone.
		Log.i("whisper","call playWhisper:" +cid);
		// Whispers use the uiController's separate voice player, called on the caller's thread
		// instead of being posted to the UI thread.
		mActivity.uiController.voice.play(url);
	}
	
	@JavascriptInterface
	public void stopWhisper()
	{
		Log.i("whisper","call stopWhisper:" );
		// stopWhisper maps to pause() on the same voice player that playWhisper started.
		mActivity.uiController.voice.pause();
	}
}
