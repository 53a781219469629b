/*
 * Drives AudioPlayer over three one-second songs under each PlayMode. ShadowMediaPlayer is given
 * media info for each URL, so the songs prepare and play without any network. The player singleton
 * is cleared by reflection, and the static playMode is reset after each test, so no state carries
 * from one test to the next.
 */
package com.obvanex.appcloud.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	private AudioPlayer player;

	@Before
	public void threeSongs() throws Exception {
		PlayListManager store = PlayListManager.getInstance();
		store.clearList(true);
		for (int i = 1; i <= 3; i++) {
			String url = "http://127.0.0.1:18239/songs/" + i + ".mp3";
			// MediaInfo(1000, 0): each song lasts 1000 ms and prepares with no delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
			store.createItem("singer", "song" + i, url, "" + i, "cat", null, null, null, null, null, null, null, null, true);
		}
		// a fresh player for this application, as at a new start
		Field instance = AudioPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes getInstance build a new player for this test's
		// application.
		instance.set(null, null);
		player = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void cycleMode() {
		// playMode is static, so a mode left by one test would otherwise carry into the next.
		AudioPlayer.playMode = PlayMode.PLAY_MODE_CYCLE;
	}

	private void play(int index) {
		player.playSong(index);
		// Preparing completes on the main looper, so the state reaches PLAYING only after idling
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioPlayer.STATE_PLAYING, player.getState());
	}

	@Test
	public void cycleModeStepsThroughTheListAndWraps() {
		AudioPlayer.playMode = PlayMode.PLAY_MODE_CYCLE;
		play(1);
		// Starting at index 1, next gives 2, next wraps to 0, and previous wraps back to 2.
		player.playNext();
		assertEquals(2, player.getCurrentIndex());
		player.playNext();
		assertEquals(0, player.getCurrentIndex());
		player.playPrevious();
		assertEquals(2, player.getCurrentIndex());
	}

	@Test
	public void singleModeRepeatsTheSongWhenItEnds() {
		AudioPlayer.playMode = PlayMode.PLAY_MODE_SINGLE;
		play(1);
		// 1500 ms lets the 1000 ms song end once. Single mode then restarts index 1 and keeps
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, player.getCurrentIndex());
		assertEquals(AudioPlayer.STATE_PLAYING, player.getState());
	}

	@Test
	public void randomModePicksSongsFromTheWholeList() {
		AudioPlayer.playMode = PlayMode.PLAY_MODE_RANDOM;
		play(0);
		Set<Integer> picked = new HashSet<Integer>();
		// Sixty picks among three songs miss one only with probability about 3 x (2/3)^60, which
		// is below 1e-10.
		for (int i = 0; i < 60; i++) {
			player.playNext();
			shadowOf(Looper.getMainLooper()).idle();
			int index = player.getCurrentIndex();
			assertTrue(index >= 0 && index < 3);
			picked.add(index);
		}
		assertEquals(3, picked.size());
	}
}
