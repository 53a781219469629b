/*
 * Downloads one song whose source is held at half its body, pauses it from its panel row while the
 * transfer is stalled, then resumes it and checks that the file finishes whole. The song queued
 * again while it is still downloading is refused with its own toast. The row's button text steps
 * through pause, continue and play as the state changes, and waitFor polls the first row until it
 * shows the expected text. The held source is closed in finally before the host stops.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Download_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongPauseTest {
	@Test
	public void downloadingSongPausesFromItsRowAndContinues() throws Exception {
		AppHost host = AppHost.start();
		// The source sends half of its body, then waits for release(), so progress stops at
		// exactly 50%.
		HeldSong source = new HeldSong("songs/dl-hill.mp3");
		try {
			AppMain app = host.launch();
			Audio_API audio = (Audio_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("audio");
			((Download_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("downloader")).showView();
			audio.download("[" + source.song("Slow") + "]");
			ListView list = (ListView) app.findViewById(R.id.listview);
			assertEquals("50%", waitFor(host, list, R.id.download_item_tv, "50%"));
			// While a song downloads, its button reads "pause" ("暂停").
			assertEquals("暂停", text(list, R.id.download_btn_control));
			audio.download("[" + source.song("Slow") + "]");
			// This toast ("this song is already in the download list") differs from the one for
			// finished songs.
			assertEquals("该歌曲已在下载列表中", ShadowToast.getTextOfLatestToast());

			// The pause is tapped while the source is still held, so the transfer stops at the
			// half already written.
			list.getChildAt(0).findViewById(R.id.download_btn_control).performClick();
			// Releasing the stalled request after the pause lets it end, so the task can settle
			// into the paused state.
			source.release();
			assertEquals("继续", waitFor(host, list, R.id.download_btn_control, "继续"));
			File file = new File(StoragePaths.getSubDir(app, StoragePaths.DOWNLOAD_DIR + "/" + StoragePaths.MUSIC_DIR), "Slow-Slow-Ann.mp3");
			// The paused file holds exactly the first half; body.length / 2 uses integer division,
			// so an odd length rounds down.
			assertEquals(source.body.length / 2, file.length());

			// "Continue" ("继续") resumes the download; it must append the rest and yield the full
			// body, not start over.
			list.getChildAt(0).findViewById(R.id.download_btn_control).performClick();
			assertEquals("播放", waitFor(host, list, R.id.download_btn_control, "播放"));
			assertEquals("100%", text(list, R.id.download_item_tv));
			assertArrayEquals(source.body, Files.readAllBytes(file.toPath()));
		} finally {
			source.close();
			host.stop();
		}
	}

	static String text(ListView list, int id) {
		return SongDownloadTest.text(list.getChildAt(0), id);
	}

	/** Runs the app until the first row's view shows the text (at most 5 s); returns what it shows. */
	static String waitFor(AppHost host, ListView list, int id, String expected) {
		// Settles up to 100 rounds of 50 ms, 5 s of app time, while the list has no rows yet or
		// the first row shows other text.
		for (int i = 0; i < 100 && (list.getChildCount() == 0 || !expected.equals(text(list, id))); i++) {
			host.settle(50);
		}
		// Returns null when no row ever appeared, so the caller's assertEquals shows the text that
		// was actually there.
		return list.getChildCount() == 0 ? null : text(list, id);
	}
}
