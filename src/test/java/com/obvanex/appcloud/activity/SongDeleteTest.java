/*
 * Queues three songs from the page, waits until they are downloaded, then drives the download
 * panel's edit mode twice: once deleting checked rows, once deleting everything. It checks the
 * service's song list, the panel's rows and the files on disk. Two of the songs come from the same
 * served file under different names, so three separate files exist. The second deletion depends on
 * the state the first one leaves: one remaining row and one file.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongDeleteTest {
	@Test
	public void editModeDeletesSelectedThenAllSongsWithTheirFiles() throws Exception {
		AppHost host = AppHost.start();
		try {
			AppMain app = host.launch();
			Download_API downloader = (Download_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("downloader");
			// The panel is shown before the downloads so its list view exists and fills in as
			// songs are added.
			downloader.showView();
			((Audio_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("audio")).download(
					"[" + SongDownloadTest.song("dl-river", "River") + "," + SongDownloadTest.song("dl-hill", "Hill") + "," + SongDownloadTest.song("dl-river", "Brook") + "]");
			SongDownloadTest.waitForDownloads(host);
			File dir = new File(StoragePaths.getSubDir(app, StoragePaths.DOWNLOAD_DIR + "/" + StoragePaths.MUSIC_DIR));
			// File names are the song's name, songId and singer joined by dashes. The song helper
			// sets songId equal to the name, hence "River-River-Ann".
			File river = new File(dir, "River-River-Ann.mp3"), hill = new File(dir, "Hill-Hill-Ann.mp3"), brook = new File(dir, "Brook-Brook-Ann.mp3");
			assertTrue(river.exists() && hill.exists() && brook.exists());
			ListView list = (ListView) app.findViewById(R.id.listview);
			View enter = app.findViewById(R.id.btn_enter);

			downloader.delete(); // edit mode: check Hill and Brook, enter
			host.settle(300);
			assertEquals(View.VISIBLE, enter.getVisibility());
			// Rows follow queue order, so rows 1 and 2 are Hill and Brook.
			list.getChildAt(1).findViewById(R.id.download_layout_checkbox).performClick();
			list.getChildAt(2).findViewById(R.id.download_layout_checkbox).performClick();
			// a scroll binds Brook's row to River: Brook stays checked, River unchecked
			list.getAdapter().getView(0, list.getChildAt(2), list);
			enter.performClick();
			host.settle(300);
			assertEquals(View.GONE, enter.getVisibility());
			// Only River is left in the service's list and on screen, and deleting a row also
			// removes its file.
			assertEquals(1, DownloadMgrService.getSongList().size());
			assertEquals(1, list.getChildCount());
			assertTrue(river.exists());
			assertFalse(hill.exists() || brook.exists());

			downloader.delete(); // edit mode: select all, enter
			host.settle(300);
			// Select-all is reached through its own checkbox in the panel, not through the row
			// checkboxes.
			app.findViewById(R.id.cb_select_all).performClick();
			enter.performClick();
			host.settle(300);
			assertEquals(0, DownloadMgrService.getSongList().size());
			assertFalse(river.exists());
		} finally {
			host.stop();
		}
	}
}
