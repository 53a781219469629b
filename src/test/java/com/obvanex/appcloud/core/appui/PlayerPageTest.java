/*
 * Opens the player page with both songs loaded and First playing, then checks its three-page
 * pager: playlist, song page and lyric page. It reads the title in the top bar, the web page
 * loaded for each song and the lyric line reached at a given play time. A second test walks the
 * playlist page's list, its row states and its clear button. The setup loads and starts the list
 * before calling showPlayerPage, and each test pauses playback before the host stops.
 */
package com.obvanex.appcloud.core.appui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.PlayListAPI;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricLine;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricView;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The player page (playerpage.showPlayerPage): playlist, web player and lyric pages. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {
	private AppHost host;
	private AppMain app;
	private Audio_API audio;
	private PlayerPageAPI page;

	@Before
	public void showPlayerPage() throws Exception {
		host = Songs.start();
		app = host.launch();
		audio = Songs.audio(app);
		page = (PlayerPageAPI) Songs.module(app, "playerpage");
		audio.setStyle("{\"autoPlay\":true}");
		audio.setPlaylist(Songs.BOTH);
		host.settle(300);
		page.showPlayerPage();
		host.settle(1000);
	}

	@After
	public void stop() {
		audio.pause();
		host.stop();
	}

	private String title() {
		// The title is the text of the button in the view with id 3 inside the top bar.
		return ((ButtonView) app.findViewById(R.id.top).findViewById(3)).button.getText().toString();
	}

	/** The line the lyric page shows once the song has played for the given time. */
	private String lyricAt(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle(1500);
		// The lyric view sits in the page's private mPlayerPage field, and its currentIndex points
		// into the lines of LyricView's static parser.
		LyricView view = ((PlayerPagerView) ReflectionHelpers.getField(page, "mPlayerPage")).lyricView;
		List<?> lines = ReflectionHelpers.getField(LyricView.lyricParser, "lines");
		return ((LyricLine) lines.get(view.currentIndex)).getText();
	}

	@Test
	public void pagesShowTheSongPageAndTheLyricLineOfTheTime() {
		ViewPager pager = app.findViewById(R.id.viewpager);
		// Page 0 is the playlist, 1 the song page and 2 the lyrics; the page opens on 1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("First", title());
		// The song page's URL joins url_prefix, nodehome and param from the song's JSON, here
		// music/s1 with appid=239.
		assertEquals("http://127.0.0.1:18239/music/s1?appid=239", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		assertEquals("Over the hill", lyricAt(4));
		audio.next();
		host.settle(1000);
		assertEquals("http://127.0.0.1:18239/music/s2?appid=239", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		assertEquals("Second song line", lyricAt(3));
		// Turning to page 2 or page 0 changes the top-bar title to that page's name.
		page.switchToPos(2);
		assertEquals("歌词", title());
		page.showOrHidePlaylist();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("播放列表", title());
	}

	@Test
	public void playlistPageListsTheSongsAndAClickPlaysOne() {
		ListView list = app.uiController.playlist.getPlaylistView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is First, because the list shows Second at 0 and First at 1.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("First", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Ann", ((TextView) first.findViewById(R.id.tv_singer)).getText().toString());
		// the playing song shows its state instead of its number
		assertEquals(View.GONE, first.findViewById(R.id.tv_index).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.imgview_state).getVisibility());
		View second = list.getAdapter().getView(0, null, list);
		// Row numbers are one-based, so Second at row 0 shows 1.
		assertEquals("1", ((TextView) second.findViewById(R.id.tv_index)).getText().toString());
		shadowOf(list).performItemClick(0);
		host.settle(500);
		assertEquals("Second", audio.getCurrentItem().title);
		((PlayListAPI) Songs.module(app, "playlist")).updateDisplay();
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgview_state).getVisibility());
		app.uiController.playlist.getPlaylistView().findViewById(R.id.btn_clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}
}
