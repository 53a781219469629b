/*
 * Checks that the download service's song list outlives the service. Songs are queued, the service
 * is destroyed mid-download, and a new service is created that takes the list up again, resumes
 * the unfinished song and leaves the finished one alone. The second test moves external storage to
 * mounted between the two services, so the new service finds no saved list and starts empty. The
 * held source keeps one song at half size until it is released, which is what makes one song
 * unfinished at the moment of the stop.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongRestartTest {
	@Test
	public void listSurvivesRestartAndUnfinishedSongResumes() throws Exception {
		AppHost host = AppHost.start();
		HeldSong source = new HeldSong("songs/dl-hill.mp3");
		try {
			AppMain app = host.launch();
			((Audio_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("audio")).download(
					"[" + SongDownloadTest.song("dl-river", "River") + "," + source.song("Slow") + "]");
			// The list is in queue order: River first, then the held song.
			Song river = (Song) DownloadMgrService.getSongList().get(0), slow = (Song) DownloadMgrService.getSongList().get(1);
			// Waits until the held song has written its half and River has reached status 0, the
			// status every song shows once finished, at most 100 rounds of 50 ms.
			for (int i = 0; i < 100 && (slow.getFileSize() < source.body.length / 2 || river.getStatus() != 0); i++) {
				host.settle(50);
			}
			assertEquals(source.body.length / 2, slow.getFileSize());

			// the app ends (its service is stopped), then starts again: a new service over the saved list
			host.service(DownloadMgrService.class).onDestroy();
			// Creating a new service loads the list the destroyed one left behind.
			Robolectric.buildService(DownloadMgrService.class).create();
			// The source is released only after the restart, so the rest of the held song is
			// fetched by the new service.
			source.release();
			SongDownloadTest.waitForDownloads(host);
			List songs = DownloadMgrService.getSongList();
			assertEquals(2, songs.size());
			for (Object song : songs) {
				assertEquals(0, ((Song) song).getStatus());
			}
			assertArrayEquals(source.body, Files.readAllBytes(new File(slow.getFilePath(app)).toPath()));
			// River was fetched once in total, so a finished song is not downloaded again after
			// the restart.
			assertEquals(1, Collections.frequency(host.server.requests, "/songs/dl-river.mp3"));
		} finally {
			source.close();
			host.stop();
		}
	}

	@Test
	public void serviceStartsWithAnEmptyListWhenNoSavedListIsFound() throws Exception {
		AppHost host = AppHost.start();
		try {
			host.launch();
			// the app ends with its list saved in internal storage; by the next start a memory card is in
			host.service(DownloadMgrService.class).onDestroy();
			// Mounting external storage between the two services points the new service away from
			// where the list was saved.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Robolectric.buildService(DownloadMgrService.class).create();
			assertEquals(0, DownloadMgrService.getSongList().size());
		} finally {
			host.stop();
		}
	}
}
