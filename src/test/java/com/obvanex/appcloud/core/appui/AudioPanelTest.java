/*
 * Drives the audio module's panel in a launched host. It checks how style JSON shows, hides and
 * expands the panel, how the player bar's buttons and seek bar move through the playlist, and how
 * play time and song length reach the bar's labels and the getters. Each test starts from
 * Songs.start, so the device player knows both songs and the app has no player left from an
 * earlier test. Every helper follows its action with host.settle, so that work the UI posts has
 * run before an assertion reads a view.
 */
package com.obvanex.appcloud.core.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayMode;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio panel a page sets up with audio.setStyle, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AudioPanelTest {
	/**
	 * Set anew before each test; audio is the object the page's WebView exposes under the name
	 * audio.
	 */
	private AppHost host;
	private AppMain app;
	private Audio_API audio;

	@Before
	public void start() throws Exception {
		host = Songs.start();
		app = host.launch();
		audio = Songs.audio(app);
	}

	@After
	public void stop() {
		// Playback is paused before the host stops, so no test ends with a song still playing.
		audio.pause();
		host.stop();
	}

	/**
	 * Applies one style object, then gives the panel 200 ms to rebuild or change its visibility.
	 */
	private void style(String json) {
		audio.setStyle(json);
		host.settle(200);
	}

	/**
	 * Only VISIBLE counts as expanded, so GONE and INVISIBLE both read as collapsed.
	 */
	private boolean expanded() {
		return app.findViewById(R.id.info_panel).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		app.findViewById(id).performClick();
		host.settle(300);
	}

	/** Lets the song play on for the given time, then waits for the panel's next tick. */
	private void playFor(int seconds) {
		// Advancing the main looper's clock is what moves the play position, so playFor(61) puts
		// the song at 61 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle(1200);
	}

	@Test
	public void setStyleShowsTheMiniPanelCollapsedExpandedAndByLevels() {
		style("{\"style\":1,\"visible\":true}");
		assertTrue(audio.isShowing());
		assertFalse(expanded());
		// A tap on the collapsed panel expands it, and its close button collapses it again; expand
		// and pucker do the same from the page.
		click(R.id.panel_layout);
		assertTrue(expanded());
		click(R.id.btn_close);
		assertFalse(expanded());
		audio.expand();
		assertTrue(expanded());
		audio.pucker();
		assertFalse(expanded());
		style("{\"visible\":false}");
		assertFalse(audio.isShowing());
		// a visibility that affects all pages wins over a page that sets no level of its own
		style("{\"visible\":true,\"visibleAffectGlobal\":true}");
		style("{\"visible\":false}");
		assertTrue(audio.isShowing());
		// A hide that carries its own level does override the global visibility, unlike the
		// level-less hide just before.
		style("{\"visible\":false,\"visibleLevel\":1}");
		assertFalse(audio.isShowing());
		// an expand with its own level shows the panel expanded
		style("{\"visible\":false,\"visibleLevel\":1,\"expand\":true,\"expandLevel\":1}");
		assertTrue(audio.isShowing());
		assertTrue(expanded());
		// after a redisplay for the global visibility, the page's next config leaves it and later ones set it again
		style("{\"visible\":false,\"visibleAffectGlobal\":true}");
		style("{\"expand\":true,\"expandLevel\":1}");
		audio.reDisplay();
		host.settle(200);
		style("{\"visible\":true,\"visibleLevel\":1}");
		style("{\"visible\":true,\"visibleAffectGlobal\":true}");
		style("{\"visible\":false}");
		assertTrue(audio.isShowing());
	}

	@Test
	public void loadedListStartsOnlyWithAutoPlay() {
		// With autoPlay off, loading the list fills it but leaves the player idle.
		style("{\"style\":2,\"visible\":true,\"autoPlay\":false}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		assertEquals(2, audio.getPlaylistSize());
		assertFalse(audio.isPlaying());
		// Loading the same list again once autoPlay is on starts its first song.
		style("{\"autoPlay\":true}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		assertEquals("First", audio.getCurrentItem().title);
		assertTrue(audio.isPlaying());
	}

	@Test
	public void playerBarButtonsAndSeekBarDriveThePlayer() {
		style("{\"style\":2,\"visible\":true,\"autoPlay\":true}");
		// Style 2 brings up the player page module as well as the bar.
		assertTrue(((PlayerPageAPI) Songs.module(app, "playerpage")).isShowing());
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		// The current id is the playing song's position in the list; with BOTH loaded the list
		// holds Second at 0 and First at 1.
		assertEquals(1, audio.getCurrentId());
		click(R.id.imgbtn_next);
		assertEquals("Second", audio.getCurrentItem().title);
		click(R.id.imgbtn_previous);
		assertEquals("First", audio.getCurrentItem().title);
		playFor(3);
		click(R.id.imgbtn_play);
		assertEquals(AudioPlayer.STATE_PAUSED, audio.getPlayState());
		click(R.id.imgbtn_play);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		assertEquals("First", audio.getCurrentItem().title);
		// the mode button steps cycle, random, single repeat: next then keeps the song
		click(R.id.imgbtn_mode);
		click(R.id.imgbtn_mode);
		assertEquals(PlayMode.PLAY_MODE_SINGLE, AudioPlayer.playMode);
		click(R.id.imgbtn_next);
		assertEquals("First", audio.getCurrentItem().title);
		// A third click returns from single repeat to cycle, so the mode is back where the test
		// found it.
		click(R.id.imgbtn_mode);
		assertEquals(PlayMode.PLAY_MODE_CYCLE, AudioPlayer.playMode);
		// the playlist button turns the player page to the playlist
		click(R.id.imgbtn_playlist);
		assertEquals(0, ((ViewPager) app.findViewById(R.id.viewpager)).getCurrentItem());
		// dragging the bar seeks; the player reports playing as the buffered part covers the new place
		SeekBar bar = app.findViewById(R.id.progress_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Progress is in milliseconds: 60000 is 60 s into song 1, which lasts 100 s, so the seek
		// stays in range and getPlayPosition()/1000 reads 60.
		drag.onProgressChanged(bar, 60000, true);
		drag.onStopTrackingTouch(bar);
		host.settle(500);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		assertEquals(60, audio.getPlayPosition() / 1000);
	}

	@Test
	public void stateTimeAndDurationReachTheBarAndTheGetters() {
		style("{\"style\":2,\"visible\":true,\"autoPlay\":true}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		// 61 s of song 1's 100 s, so the song is still playing when the assertions run.
		playFor(61);
		assertTrue(audio.isPlaying());
		assertEquals(61, audio.getPlayPosition() / 1000);
		// Both labels are mm:ss: 61 s shows as 01:01 and the 100 s length as 01:40.
		assertEquals("01:01", ((TextView) app.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("01:40", ((TextView) app.findViewById(R.id.tv_period)).getText().toString());
		SeekBar bar = app.findViewById(R.id.progress_bar);
		// The bar's range is the song length in milliseconds, so its progress is directly the play
		// position.
		assertEquals(100000, bar.getMax());
		assertEquals(61, bar.getProgress() / 1000);
		audio.pause();
		host.settle(300);
		assertEquals(AudioPlayer.STATE_PAUSED, audio.getPlayState());
		assertFalse(audio.isPlaying());
	}
}
