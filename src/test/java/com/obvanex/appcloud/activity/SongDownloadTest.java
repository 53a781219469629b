/*
 * Queues songs from the page through the audio interface and checks each outcome in three places:
 * the files written to the music download folder, the per-song progress notifications, and the
 * download panel's rows. One song comes from a file the server does not serve, so it must end as
 * failed with no file left behind. The static helpers build song JSON, read text out of
 * notification or row layouts, and wait for the service's task list to drain; the other song tests
 * reuse them.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Download_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest {
	/**
	 * The served songs folder; song appends the file name and ".mp3".
	 */
	static final String SONGS = "http://127.0.0.1:18239/songs/";

	@Test
	public void pageQueuesSongsThatDownloadWithNotificationAndPanelStatus() throws Exception {
		AppHost host = AppHost.start();
		try {
			AppMain app = host.launch();
			Audio_API audio = (Audio_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("audio");
			audio.download("[" + song("dl-river", "River") + "," + song("dl-hill", "Hill") + "," + song("dl-gone", "Gone") + "]");
			waitForDownloads(host);
			File dir = new File(StoragePaths.getSubDir(app, StoragePaths.DOWNLOAD_DIR + "/" + StoragePaths.MUSIC_DIR));
			// The finished file must be byte-identical to the served file, not just the same
			// length.
			assertArrayEquals(Files.readAllBytes(new File("stubs/standin/site/songs/dl-river.mp3").toPath()), Files.readAllBytes(new File(dir, "River-River-Ann.mp3").toPath()));
			assertEquals(5000, new File(dir, "Hill-Hill-Ann.mp3").length());
			assertFalse(new File(dir, "Gone-Gone-Ann.mp3").exists());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notifications are posted with the song's queue index as their id, so 0 is River and
			// 2 is Gone. The texts are "100%" and "download failed".
			assertEquals("100%", text(shadowOf(nm).getNotification(0), R.id.download_notification_item_tv));
			assertEquals("下载失败", text(shadowOf(nm).getNotification(2), R.id.download_notification_btn_control));
			((Download_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("downloader")).showView();
			host.settle(300);
			ListView list = (ListView) app.findViewById(R.id.listview);
			// The panel shows a finished row with the Play button ("播放"), and the failed row stays
			// at 0% with "download failed" appended.
			assertEquals("100%", text(list.getChildAt(1), R.id.download_item_tv));
			assertEquals("播放", text(list.getChildAt(1), R.id.download_btn_control));
			assertEquals("0%(下载失败)", text(list.getChildAt(2), R.id.download_item_tv));
			// a downloaded song queued again is refused with its toast
			audio.download("[" + song("dl-river", "River") + "]");
			// Queuing a finished song again is refused with the toast "this song has already been
			// downloaded".
			assertEquals("该歌曲已经下载", ShadowToast.getTextOfLatestToast());
		} finally {
			host.stop();
		}
	}

	static String song(String file, String name) {
		// Builds one song entry with songId equal to the name and a fixed singer, so saved file
		// names come out as name-name-Ann.mp3. Values are spliced in unescaped.
		return "{\"url\":\"" + SONGS + file + ".mp3\",\"name\":\"" + name + "\",\"songId\":\"" + name + "\",\"singer\":\"Ann\"}";
	}

	static String text(Notification n, int id) {
		// The notification's RemoteViews are inflated with apply, so its text can be read like an
		// ordinary view.
		return text(n.contentView.apply(RuntimeEnvironment.getApplication(), null), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Runs the app until its download tasks have ended (at most 10 s). */
	static void waitForDownloads(AppHost host) {
		// Settles 50 ms at a time for at most 200 rounds, 10 s of app time, and stops as soon as
		// taskList is empty. Running out of rounds does not fail here; the assertions that follow
		// do.
		for (int i = 0; i < 200 && !DownloadMgrService.taskList.isEmpty(); i++) {
			host.settle(50);
		}
	}
}
