/*
 * Builds the playlist JSON that tests load into the audio module and gets the host ready to play
 * it. start registers both song files with Robolectric's media player, each with a length and a
 * full-buffer event, clears the app's player singleton and then starts the host. audio and module
 * fetch objects the app added to the page's WebView by name. Tests call start before launch, so
 * the player the app creates finds the song files already registered.
 */
package com.obvanex.appcloud.core.appui;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appmill_s239.AppHost;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The songs the stand-in server serves (stubs/standin/site/music), as a page lists them for the audio module. */
public final class Songs {
	public static final String SITE = "http://127.0.0.1:18239/music/";
	/**
	 * BOTH lists FIRST then SECOND, in that order.
	 */
	public static final String FIRST = song(1, "First", "Ann"), SECOND = song(2, "Second", "Bo");
	public static final String BOTH = "[" + FIRST + "," + SECOND + "]";

	/**
	 * For song 1 this gives s1.mp3 and s1.lrc under SITE, songId 1 and nodehome music/s1, each
	 * song with its own n.
	 */
	static String song(int n, String name, String singer) {
		return "{\"url\":\"" + SITE + "s" + n + ".mp3\",\"name\":\"" + name + "\",\"singer\":\"" + singer + "\",\"songId\":\"" + n
				+ "\",\"category\":\"m\",\"lyricUrl\":\"" + SITE + "s" + n + ".lrc\",\"url_prefix\":\"http://127.0.0.1:18239\",\"nodehome\":\"music/s" + n
				+ "\",\"param\":\"appid=239\"}";
	}

	/**
	 * Starts the host with a device player that knows the songs (song n lasts n*100 s and reports itself fully
	 * buffered as it starts); as in a new process, the app has no player yet.
	 */
	public static AppHost start() throws Exception {
		for (int n = 1; n <= 2; n++) {
			// The length is in milliseconds and the preparation delay is 0, so song 1 lasts 100000
			// ms and song 2 200000 ms.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(n * 100000, 0);
			// Runs 1 ms into playback. MediaPlayer has no getter for its buffering listener, so
			// the private field is read by reflection and told 100 percent.
			info.scheduleEventAtOffset(1, new ShadowMediaPlayer.MediaEvent() {
				@Override
				public void run(MediaPlayer mp, ShadowMediaPlayer shadow) {
					MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
					l.onBufferingUpdate(mp, 100);
				}
			});
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SITE + "s" + n + ".mp3"), info);
		}
		// Clears the player singleton, so the app builds a new player instead of reusing one from
		// an earlier test.
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
		return AppHost.start();
	}

	/** The audio module the app added to the page's WebView. */
	public static Audio_API audio(AppcloudActivity activity) {
		return (Audio_API) module(activity, "audio");
	}

	public static Object module(AppcloudActivity activity, String name) {
		return shadowOf(activity.rootLayout.webView.getRefreshableView()).getJavascriptInterface(name);
	}
}
