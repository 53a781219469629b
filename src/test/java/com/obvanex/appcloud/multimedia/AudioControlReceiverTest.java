/*
 * Plays a two-song playlist through Audio_API in a launched AppMain. It checks that a phone call
 * and the video player pause the music, and that the music resumes afterwards only if it had been
 * playing. Broadcasts are handed straight to the receivers the app registered, and each step then
 * settles the host so background work can post back.
 */
package com.obvanex.appcloud.multimedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.obvanex.appcloud.activity.VideoPlayerActivity;
import com.obvanex.appcloud.core.appui.Songs;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Video_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Music that a phone call or the video player interrupts. */
@RunWith(RobolectricTestRunner.class)
public class AudioControlReceiverTest {
	private AppHost host;
	private AppMain app;
	private Audio_API audio;

	@Before
	public void playing() throws Exception {
		host = Songs.start();
		app = host.launch();
		audio = Songs.audio(app);
		// No play call is made. The autoPlay style is what starts the playlist, and the tests rely
		// on it playing.
		audio.setStyle("{\"autoPlay\":true}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		// Three seconds of looper time, so the resumed position in the first test reads 3
		// (getPlayPosition() / 1000).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@After
	public void stop() {
		audio.pause();
		host.stop();
	}

	/**
	 * Delivers a broadcast to the receivers AppMain registered as a device does, with AppMain as its context
	 * (Robolectric hands them the sender's base context).
	 */
	private void deliver(Intent intent) {
		// Only receivers whose filter matches the action get the intent. Each is called with the
		// activity as context, not the application.
		for (ShadowApplication.Wrapper receiver : shadowOf(app.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.matchAction(intent.getAction())) {
				receiver.broadcastReceiver.onReceive(app, intent);
			}
		}
		host.settle(300);
	}

	/** The system's broadcast of a new call state. */
	private int call(int state) {
		// The intent carries no state extra, so the state the receiver acts on comes from the
		// shadow TelephonyManager set here.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		deliver(new Intent("android.intent.action.PHONE_STATE"));
		return audio.getPlayState();
	}

	/** The last broadcast the app sent. */
	private Intent sent() {
		List<Intent> sent = shadowOf(app.getApplication()).getBroadcastIntents();
		// Throws if nothing was broadcast. The video test calls this only right after the player
		// should have sent one.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aCallPausesTheMusicAndItsEndResumesItIfItPlayed() {
		// RINGING and then OFFHOOK both leave the music paused. IDLE resumes the same song 3 s in,
		// which shows the pause kept its position.
		assertEquals(AudioPlayer.STATE_PAUSED, call(TelephonyManager.CALL_STATE_RINGING));
		assertEquals(AudioPlayer.STATE_PAUSED, call(TelephonyManager.CALL_STATE_OFFHOOK));
		assertEquals(AudioPlayer.STATE_PLAYING, call(TelephonyManager.CALL_STATE_IDLE));
		assertEquals("First", audio.getCurrentItem().title);
		assertEquals(3, audio.getPlayPosition() / 1000);
		// music the user paused stays paused
		audio.pause();
		host.settle(300);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(AudioPlayer.STATE_PAUSED, call(TelephonyManager.CALL_STATE_IDLE));
	}

	@Test
	public void theVideoPlayerPausesTheMusicUntilItsBackKey() {
		Video_API video = (Video_API) Songs.module(app, "video");
		video.addPlaylist("[{\"movieId\":\"v1\",\"url\":\"" + Songs.SITE + "clip.mp4?id=1\",\"name\":\"Clip\"}]");
		video.play("{\"movieId\":\"v1\"}");
		// play starts VideoPlayerActivity by intent. Building the activity from that intent runs
		// its onCreate, whose broadcast sent() then fetches for delivery.
		Intent intent = shadowOf(app).getNextStartedActivity();
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create().get();
		deliver(sent());
		assertEquals(AudioPlayer.STATE_PAUSED, audio.getPlayState());
		// The back key makes the player send another broadcast, and delivering that broadcast
		// resumes the music.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		deliver(sent());
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
	}
}
