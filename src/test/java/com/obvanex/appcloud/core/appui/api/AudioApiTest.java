/*
 * Calls the audio module's methods as a page would and checks the playlist, the current song, the
 * player's state and the play position. Setup loads both songs with autoPlay, so each test starts
 * with First playing. playFor advances the main looper's clock by whole seconds, and the play
 * position follows that clock. The last test tears the activity down, clears the static singletons
 * and relaunches, checking that the stored list and its index come back.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.widget.TextView;

import com.obvanex.appcloud.core.appui.AudioPanel;
import com.obvanex.appcloud.core.appui.Songs;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A page's calls on the audio module: its playlist and the player. */
@RunWith(RobolectricTestRunner.class)
public class AudioApiTest {
	private AppHost host;
	private AppMain app;
	private Audio_API audio;

	@Before
	public void start() throws Exception {
		host = Songs.start();
		app = host.launch();
		audio = Songs.audio(app);
		audio.setStyle("{\"autoPlay\":true}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
	}

	@After
	public void stop() {
		audio.pause();
		host.stop();
	}

	private void playFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle(300);
	}

	@Test
	public void playlistCallsFillChangeAndEmptyTheList() {
		assertEquals(2, audio.getPlaylistSize());
		assertEquals("First", audio.getCurrentItem().title);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		// setPlaylist replaces the list with First alone, and addPlaylist then adds Second, which
		// becomes the current song at position 0.
		audio.setPlaylist("[" + Songs.FIRST + "]");
		audio.addPlaylist("[" + Songs.SECOND + "]");
		host.settle(300);
		assertEquals(2, audio.getPlaylistSize());
		assertEquals("Second", audio.getCurrentItem().title);
		assertEquals(0, audio.getCurrentId());
		// A song is removed by its songId and category; removing the playing one leaves one song
		// and no current id, -1.
		audio.removePlaylist("[{\"songId\":\"2\",\"category\":\"m\"}]");
		assertEquals(1, audio.getPlaylistSize());
		assertEquals(-1, audio.getCurrentId());
		audio.clearPlaylist();
		assertEquals(0, audio.getPlaylistSize());
	}

	@Test
	public void playerCallsPauseResumeSkipAndStop() {
		// Five seconds of play, a pause, then five more seconds: the position stays at 5 s, and
		// one more second after play gives 6.
		playFor(5);
		audio.pause();
		playFor(5);
		assertEquals(AudioPlayer.STATE_PAUSED, audio.getPlayState());
		assertEquals(5, audio.getPlayPosition() / 1000);
		audio.play();
		playFor(1);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		assertEquals("First", audio.getCurrentItem().title);
		assertEquals(6, audio.getPlayPosition() / 1000);
		audio.next();
		host.settle(300);
		assertEquals("Second", audio.getCurrentItem().title);
		// Position 1 is First, since the list holds Second at 0.
		audio.playPos(1);
		playFor(2);
		assertEquals("First", audio.getCurrentItem().title);
		// a pause from outside the page, then the page's restart
		audio.forePause();
		host.settle(300);
		assertEquals(AudioPlayer.STATE_PAUSED, audio.getPlayState());
		audio.restart();
		host.settle(300);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		// Stop clears the current song and resets the position to 0.
		audio.stop();
		host.settle(300);
		assertEquals(AudioPlayer.STATE_STOPPED, audio.getPlayState());
		assertNull(audio.getCurrentItem());
		assertEquals(0, audio.getPlayPosition());
	}

	@Test
	public void playlistAndItsIndexOutliveARestart() throws Exception {
		// what AppMain's onDestroy does before it ends the process (with System.exit, which no test may run);
		// as on a device, an unbind calls no onServiceDisconnected
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		// The receivers are unregistered by hand, read from their private fields.
		app.unregisterReceiver((BroadcastReceiver) ReflectionHelpers.getField(app, "audioControlReceiver"));
		app.unregisterReceiver((BroadcastReceiver) ReflectionHelpers.getField(app, "phoneStateReceiver"));
		app.rootLayout.activityEvents.dispatch(app);
		host.settle(300);
		// a new process: no list, player or panel in memory
		PlayListManager.hasItems = false;
		ReflectionHelpers.setStaticField(PlayListManager.class, "instance", null);
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(AudioPanel.class, "mFirstLaunchFlag", true);
		ReflectionHelpers.setStaticField(AudioPanel.class, "mAutoPlay", false);
		app = host.launch();
		audio = Songs.audio(app);
		audio.setStyle("{\"style\":1,\"visible\":true}");
		host.settle(300);
		assertEquals(2, audio.getPlaylistSize());
		// The restored index is 1, First's position, and the mini panel's name button shows it.
		assertEquals(1, audio.getCurrentId());
		assertEquals("First", ((TextView) app.findViewById(R.id.btn_name)).getText().toString());
		// The mini panel's play button resumes the restored song.
		app.findViewById(R.id.btn_play).performClick();
		host.settle(300);
		assertEquals(AudioPlayer.STATE_PLAYING, audio.getPlayState());
		assertEquals("First", audio.getCurrentItem().title);
	}
}
