/*
 * Checks the voice module's player the way a page would drive it: play a URL, pause, resume,
 * switch clips, stop, and the callback script that runs when a clip ends. The device player is
 * told each clip's duration in advance. The test advances the main looper's clock to move playback
 * along, so remaining time and completion follow that clock and not real time.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.obvanex.appmill_s239.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	private static final String CLIP_A = "http://127.0.0.1:18239/clips/whisper-a.mp3";
	private static final String CLIP_B = "http://127.0.0.1:18239/clips/whisper-b.mp3";

	@Test
	public void pagePlaysPausesResumesAndStopsClipsAndItsCallbackRunsWhenOneEnds() throws Exception {
		AppHost host = AppHost.start();
		try {
			// the device player knows the two clips the stand-in backend serves
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP_A), new ShadowMediaPlayer.MediaInfo(3000, 0));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP_B), new ShadowMediaPlayer.MediaInfo(1000, 0));
			WebView page = host.launch().rootLayout.webView.getRefreshableView();
			Voice_API voice = (Voice_API) shadowOf(page).getJavascriptInterface("voice");
			voice.play(CLIP_A);
			host.settle(100);
			assertTrue(voice.isPlaying());
			assertEquals(CLIP_A, voice.getPlayingUrl());
			// Remaining time is the duration minus the position: 3000 at the start, and 2000 after
			// 1000 ms of looper time.
			assertEquals(3000, voice.getRemainTime());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			voice.pause();
			assertFalse(voice.isPlaying());
			assertEquals(2000, voice.getRemainTime());
			// play with no URL resumes the paused clip instead of starting a new one.
			voice.play();
			assertTrue(voice.isPlaying());

			// a clip with a callback: it runs in the page when the clip completes, or is stopped
			voice.play(CLIP_B, "javascript:voiceEnded('b')");
			host.settle(100);
			assertEquals(CLIP_B, voice.getPlayingUrl());
			// 1100 ms is more than CLIP_B's 1000 ms, so the clip completes, remaining time drops
			// to 0, and its callback becomes the last URL loaded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertFalse(voice.isPlaying());
			assertEquals(0, voice.getRemainTime());
			assertEquals("javascript:voiceEnded('b')", shadowOf(page).getLastLoadedUrl());
			voice.play(CLIP_A, "javascript:voiceEnded('a')");
			host.settle(100);
			assertTrue(voice.isPlaying());
			// stop also runs the current clip's callback and clears the playing URL to the empty
			// string.
			voice.stop();
			host.settle(100);
			assertFalse(voice.isPlaying());
			assertEquals("", voice.getPlayingUrl());
			assertEquals("javascript:voiceEnded('a')", shadowOf(page).getLastLoadedUrl());
		} finally {
			host.stop();
		}
	}
}
