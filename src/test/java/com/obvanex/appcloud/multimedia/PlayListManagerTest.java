/*
 * Checks PlayListManager's list. New songs go first, and a songId already present moves to the
 * front instead of being added twice. Songs are removed only when both songId and category match.
 * The list and its saved index survive a new instance that reads them back. Setup starts the host
 * and an AppcloudActivity with a launch token, then empties the list.
 */
package com.obvanex.appcloud.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.AppHost;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class PlayListManagerTest {
	private AppHost host;
	private PlayListManager store;

	@Before
	public void emptyList() throws Exception {
		host = AppHost.start();
		Intent intent = new Intent().putExtra(AppConstants.LAUNCH_TOKEN, "http://127.0.0.1:18239/index");
		Robolectric.buildActivity(AppcloudActivity.class, intent).setup();
		store = PlayListManager.getInstance();
		store.clearList(true);
	}

	/** Adds a song as the audio panel does for a song object of a page's playlist. */
	private Song add(String songId, boolean overwrite) {
		return store.createItem("singer", "name" + songId, "http://127.0.0.1:18239/songs/" + songId + ".mp3", songId, "cat",
				null, null, null, null, null, null, null, null, overwrite);
	}

	private String titles() {
		StringBuilder sb = new StringBuilder();
		for (Object song : store.getCurrentList()) {
			sb.append(((Song) song).title).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void newSongsGoFirstOnceAndAreRemovedBySongIdAndCategory() throws Exception {
		add("1", true);
		add("2", true);
		add("3", true);
		add("1", true);
		// Songs 1, 2 and 3 each go first, giving 3 2 1. Adding 1 again moves it to the front,
		// giving 1 3 2, with one entry per songId.
		assertEquals("name1 name3 name2", titles());
		// a song for the fallback list is not taken while the current list holds songs
		assertNull(add("4", false));
		// Song 3 in cat is removed. Song 2 stays because the category given for it differs.
		PlayListManager.removeSongs(new JSONArray("[{\"songId\":\"3\",\"category\":\"cat\"},{\"songId\":\"2\",\"category\":\"other\"}]"), true);
		assertEquals("name1 name2", titles());
		PlayListManager.removeSongs(new JSONArray("[{\"songId\":\"1\",\"category\":\"cat\"},{\"songId\":\"2\",\"category\":\"cat\"}]"), true);
		// Removing the last songs clears hasItems and resets the saved index to -1.
		assertFalse(PlayListManager.hasItems);
		assertEquals(-1, store.getSavedIndex());
	}

	@Test
	public void listAndIndexAreKeptAcrossAReload() throws Exception {
		add("1", true);
		add("2", true);
		// Index 1 of "name2 name1" is song 1.
		store.saveIndex(1);
		// a new process: the list is read back from its file
		PlayListManager.hasItems = false;
		Constructor<PlayListManager> ctor = PlayListManager.class.getDeclaredConstructor();
		ctor.setAccessible(true);
		// The private constructor builds a store the way a new process would, reading the saved
		// list back. hasItems is static, so it is cleared first to keep the old value from
		// carrying over.
		store = ctor.newInstance();
		assertEquals("name2 name1", titles());
		assertEquals(1, store.getSavedIndex());
		// An index past the end, here 2 in a list of two, reads back as 0.
		store.saveIndex(2);
		assertEquals(0, store.getSavedIndex());
		store.clearList(true);
		assertEquals(-1, store.getSavedIndex());
	}

	@After
	public void stop() {
		host.stop();
	}
}
