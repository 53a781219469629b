/*
 * Exercises the video player opened from the page. The play helper fills the page playlist,
 * registers every item with Robolectric's media player and builds the player activity from the
 * intent the page call starts. Playback then needs the surface callbacks delivered and the looper
 * settled until the item is prepared and playing. Tests cover the controls and auto-advance at the
 * end, per-item thumbnail caching, skipping playlist entries without a movieId, and the
 * mobile-data tip. VideoPlaylist.playList is static, so an added playlist outlives a single page
 * call.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.core.appui.api.Video_API;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;
import com.obvanex.appcloud.core.layout.VideoPlaylist;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** video.addPlaylist / removePlaylist / play from the page start the video player on the served videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	/**
	 * Ends in a slash; awaitPlaying cuts its length minus one from a URL to get the request path
	 * with its leading slash.
	 */
	private static final String SITE = "http://127.0.0.1:18239/";
	private AppHost host;
	private AppMain app;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String item(String id, String title, String colour) {
		// The movie id rides in the video URL's query, so m1 and m5 share the red file yet stay
		// distinct data sources and requests.
		return "{\"movieId\":\"" + id + "\",\"singer\":\"" + title + "\",\"name\":\"" + title + "\",\"category\":\"mv\",\"img\":\"\",\"url\":\""
				+ SITE + "videos/mv-" + colour + ".mp4?movie=" + id + "\"}";
	}

	/** The page lists five videos, takes one out again and plays the item with that movieId. */
	private VideoPlayerActivity play(String movieId) {
		Video_API video = (Video_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("video");
		video.addPlaylist("[" + item("m1", "Red Harbour", "red") + "," + item("m2", "Green", "green") + "," + item("m3", "Blue", "blue")
				+ "," + item("m4", "Yellow", "yellow") + "," + item("m5", "Extra", "red") + "]");
		// Removing m5 leaves four items, m1 to m4 at indexes 0 to 3.
		video.removePlaylist("[{\"movieId\":\"m5\"}]");
		// the device's player knows the videos (a minute each)
		for (Object each : VideoPlaylist.playList) {
			// Robolectric's player only prepares data sources registered with media info; here
			// each lasts 60000 ms and is prepared without delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((PlayListItem) each).getLink()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		video.play("{\"movieId\":\"" + movieId + "\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup runs the activity through create, start and resume; playback still waits for the
		// surface.
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	/** The window system creates the video surface. */
	private void surfaceCreated(VideoPlayerActivity player) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.IDV_VIDEO)).getFakeSurfaceHolder();
		// Calls every registered SurfaceHolder callback by hand, as the window would once the
		// surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}

	/** Runs the looper until the player has prepared and started the item at index. */
	private void awaitPlaying(VideoPlayerActivity player, int index) {
		// Bounded by 10 s of wall time, not app time, since settle advances the looper only by 50
		// ms per round.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			host.settle(50);
			if (player.isReady && player.currentIndex == index && player.mediaPlayer.isPlaying()) break;
		}
		assertEquals(index, player.currentIndex);
		assertTrue(player.mediaPlayer.isPlaying());
		String url = ((PlayListItem) player.playList.get(index)).getLink();
		assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
		assertTrue(host.server.requests.contains(url.substring(SITE.length() - 1)));
		assertEquals(((PlayListItem) player.playList.get(index)).getTitle(), player.infoText.getText().toString());
	}

	private void click(VideoPlayerActivity player, int id) {
		player.findViewById(id).performClick();
		host.settle(100);
	}

	@Test
	public void pagePlaysAVideoOfItsListWithControlsAndTheNextFollowsTheEnd() throws Exception {
		// m4 is the fourth item, so the player starts at index 3.
		VideoPlayerActivity player = play("m4");
		assertEquals(4, player.playList.size());
		surfaceCreated(player);
		awaitPlaying(player, 3);
		// the control panel shows, fades after a second, and a touch on the video brings it back
		assertEquals(View.VISIBLE, player.controlPanel.getVisibility());
		// 1.5 s is longer than the panel's one-second fade.
		host.settle(1500);
		assertEquals(View.INVISIBLE, player.controlPanel.getVisibility());
		long t = SystemClock.uptimeMillis();
		player.findViewById(R.id.IDV_VIDEO).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		host.settle(100);
		assertEquals(View.VISIBLE, player.controlPanel.getVisibility());

		click(player, R.id.IDB_PLAY_PAUSE_MV);
		assertFalse(player.mediaPlayer.isPlaying());
		SeekBar seek = player.seekBar;
		// The drag is replayed through the listener's start and stop calls, so the seek happens on
		// release, as with a real touch.
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(30000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		host.settle(100);
		// Seeking while paused moves the position to 30000 ms without starting playback.
		assertEquals(30000, player.mediaPlayer.getCurrentPosition());
		click(player, R.id.IDB_PLAY_PAUSE_MV);
		assertTrue(player.mediaPlayer.isPlaying());
		click(player, R.id.IDB_REPLAY);
		awaitPlaying(player, 3);
		// Replay restarts the item from the beginning, so after it plays again it is well under 10
		// s in.
		assertTrue(player.mediaPlayer.getCurrentPosition() < 10000);
		// next and previous wrap around the list
		click(player, R.id.IDB_NEXT_MV);
		awaitPlaying(player, 0);
		click(player, R.id.IDB_PRE_MV);
		awaitPlaying(player, 3);

		// at the end: the four videos that follow, then the next one after 5 s
		for (int s = 0; s < 70 && player.completePanel.getVisibility() != View.VISIBLE; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, player.completePanel.getVisibility());
		// The panel lists the four items in list order; a long title is shortened, so "Red
		// Harbour" shows as "Red Har...".
		assertEquals("Red Har... Green Blue Yellow", recommended(player));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// 4 s into the end countdown the player is still on index 3; one more second starts the
		// next item, wrapping from 3 to 0.
		assertEquals(3, player.currentIndex);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		awaitPlaying(player, 0);
	}

	private static String recommended(VideoPlayerActivity player) {
		StringBuilder titles = new StringBuilder();
		for (int id : new int[] { R.id.ID_RECOMMEND_1, R.id.ID_RECOMMEND_2, R.id.ID_RECOMMEND_3, R.id.ID_RECOMMEND_4 }) {
			// Titles are joined with single spaces, with no leading space before the first.
			titles.append(titles.length() == 0 ? "" : " ").append(((TextView) player.findViewById(id).findViewById(R.id.TEXT_1)).getText());
		}
		return titles.toString();
	}

	@Test
	public void theGalleryCachesEachThumbnailUnderItsOwnItem() throws Exception {
		VideoPlayerActivity player = play("m1");
		BitmapCache cache = BitmapCache.getInstance(player);
		String[] keys = new String[2];
		for (int i = 0; i < 2; i++) {
			PlayListItem item = (PlayListItem) player.playList.get(i);
			// Gives each item its own thumbnail URL and puts a bitmap of a different width under
			// it, so their sized results can be told apart.
			item.setSubtitle(SITE + "images/thumb-" + i + ".png");
			cache.put(item.getSubtitle(), Bitmap.createBitmap(80 * (i + 1), 60, Bitmap.Config.ARGB_8888));
			// The scaled thumbnail is cached under a key built from the URL and the player's two
			// pixel sizes, not under the URL itself.
			keys[i] = BitmapCache.sizedKey(item.getSubtitle(), player.largeSizePx, player.smallSizePx);
		}
		// the gallery lays out both items before the cache's threads get to run
		synchronized (BitmapCache.class) {
			// Both gallery views are requested while the BitmapCache class lock is held.
			player.galleryAdapter.getView(0, null, player.gallery);
			player.galleryAdapter.getView(1, null, player.gallery);
		}
		// The cache fills on its own threads, so this waits in real time, up to 250 sleeps of 20
		// ms, not by settling the looper.
		for (int i = 0; i < 250 && !(cache.contains(keys[0]) && cache.contains(keys[1])); i++) Thread.sleep(20);
		assertNotNull(cache.get(keys[0]));
		assertNotNull(cache.get(keys[1]));
		// Distinct objects show that each item got its own thumbnail and not the one cached for
		// the other.
		assertFalse(cache.get(keys[0]) == cache.get(keys[1]));
	}

	@Test
	public void anItemWithoutMovieIdIsSkippedAndTheItemsAfterItAreListed() {
		Video_API video = (Video_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("video");
		// The middle entry has no movieId; the entries after it must still be added.
		video.addPlaylist("[" + item("m6", "Six", "red") + ",{\"name\":\"No id\"}," + item("m7", "Seven", "blue") + "]");
		try {
			video.play("{\"movieId\":\"m7\"}");
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertNotNull(intent);
			// play_id indexes play_list; with the entry without an id skipped, m7 must still be
			// the item it points at.
			assertEquals("m7", ((PlayListItem) intent.getParcelableArrayListExtra("play_list").get(intent.getIntExtra("play_id", -1))).getTag());
		} finally {
			// The playlist is static, so the items added here are removed even when an assertion
			// fails.
			video.removePlaylist("[{\"movieId\":\"m6\"},{\"movieId\":\"m7\"}]");
		}
	}

	@Test
	public void theTipShowsOnMobileDataOnly() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network type is set before each player is built, since the tip depends on the
		// network at start.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VideoPlayerActivity onWifi = play("m1");
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		VideoPlayerActivity onMobile = play("m1");
		host.settle(3300); // the tip's 3 s are over: no more toasts come
		assertFalse(tipShown(onWifi));
		assertTrue(tipShown(onMobile));
	}

	private static boolean tipShown(VideoPlayerActivity player) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			TextView text = (TextView) toast.getView();
			// Toasts are matched to a player by the context of their view, so the two players'
			// tips can be told apart.
			if (text.getContext() == player && player.getString(R.string.wifi_tip).equals(text.getText().toString())) return true;
		}
		return false;
	}
}
