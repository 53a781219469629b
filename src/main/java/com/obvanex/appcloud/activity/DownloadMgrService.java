/*
 * Keeps a saved list of songs to download and the DownloadTask objects working on them, both in
 * static lists so the static helpers and other callers reach them through getSongList and
 * findTask. onCreate reloads the saved list from the data directory, refreshes each entry's file
 * state and starts a task for every entry whose status is not 0; addSong and removeSong then
 * start, restart or cancel tasks. showNotification draws one song's progress into a notification
 * whose id is that song's index. onDestroy calls cleanUp, which cancels all tasks, saves the list
 * under "download_song_list" and sets it to null, so the list is usable again only after a later
 * onCreate reloads or recreates it.
 */
package com.obvanex.appcloud.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.FileSaver;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.beans.SongItem;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.download.DownloadTask;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMgrService extends Service {
	/**
	 * 歌曲列表
	 */
	static List songList = new ArrayList();
	/**
	 * 工作中的Task
	 */
	static List taskList = new ArrayList();
	/**
	 * 是否暂停
	 */
	private boolean paused = false;
	/**
	 * Fetched in onCreate; showNotification dereferences it, so it must not run before onCreate.
	 */
	NotificationManager notificationManager = null;
	Context context = this;
	/**
	 * Optional listener set through setHandler; addSong sends it a what=0 message whenever a new
	 * song is appended to songList.
	 */
	Handler handler = null;
	/**
	 * Handed to every DownloadTask created by startDownload.
	 */
	private Handler taskHandler = new DownloadServiceHandler(this);
	private IBinder binder = new DownloadBinder(this);

	/**
	 * Linear search comparing each task's song with equals; returns the first match, or null when
	 * no task is registered for the item.
	 */
	public static DownloadTask findTask(SongItem item) {
		DownloadTask task = null;
		for (int i = 0; i < taskList.size(); i++) {
			if (((DownloadTask) taskList.get(i)).getSong().equals(item)) {
				task = (DownloadTask) taskList.get(i);
				break;
			}
		}
		return task;
	}

	/**
	 * Each non-null task is flagged cancelled before the list is cleared, so tasks still running
	 * get the flag even though taskList no longer holds them.
	 */
	public static void cleanUp() {
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i) != null) {
				((DownloadTask) taskList.get(i)).setCancelled(true);
			}
		}
		taskList.clear();
		// The null check makes a second call skip the save; after this, getSongList returns null
		// and findSong cannot be used until onCreate sets the list again.
		if (songList != null) {
			FileSaver.saveObject(songList, StoragePaths.getSubDir(AppConstants.appContext, StoragePaths.DATA_DIR), "download_song_list");
			songList = null;
		}
		Log.i(DownloadMgrService.class.getSimpleName(), "cleanUp");
	}

	/**
	 * Null is ignored; removing the task means findTask no longer returns it, so addSong may start
	 * a new one for the same song.
	 */
	public static void cancelTask(DownloadTask task) {
		if (task != null) {
			task.setCancelled(true);
			taskList.remove(task);
			Log.i(DownloadMgrService.class.getSimpleName(), "cancel Task: " + task.getSong().buildFileName());
		}
	}

	/**
	 * Shows the progress notification for the song at the given index.
	 */
	static void showNotification(DownloadMgrService service, int index) {
		// An empty list shows nothing; a non-empty list still needs index within range, or get
		// throws.
		if (!songList.isEmpty()) {
			Song song = (Song) songList.get(index);
			Notification notification = new Notification();
			RemoteViews views = new RemoteViews(service.context.getPackageName(),
					R.layout.download_notification_layout);
			views.setTextViewText(R.id.download_notification_item_name, song.getArtist() + "-" + song.getTitle());
			// Integer percent: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25%;
			// an expected size of 0 shows "0%" instead of dividing by zero.
			if (song.getExpectedSize() != 0L) {
				views.setTextViewText(R.id.download_notification_item_tv,
						song.getFileSize() * 100L / song.getExpectedSize() + "%");
			} else {
				views.setTextViewText(R.id.download_notification_item_tv, "0%");
			}
			views.setProgressBar(R.id.download_notification_progressBar1, (int) song.getExpectedSize(),
					(int) song.getFileSize(), false);
			// Statuses 0 to 3 each set their own label; any other status leaves the layout's
			// default button text.
			switch (song.getStatus()) {
			case 0:
				views.setTextViewText(R.id.download_notification_btn_control, "\u4e0b\u8f7d\u5b8c\u6210");
				break;
			case 1:
				views.setTextViewText(R.id.download_notification_btn_control, "\u6682\u505c\u4e2d");
				break;
			case 2:
				views.setTextViewText(R.id.download_notification_btn_control, "\u4e0b\u8f7d\u4e2d");
				break;
			case 3:
				views.setTextViewText(R.id.download_notification_btn_control, "\u4e0b\u8f7d\u5931\u8d25");
				break;
			default:
				break;
			}
			// Reopens the activity named package + "." + AppMain's simple name, bringing an
			// existing instance to the top, with a URL built from the "root_path" property plus
			// "downloadmgr?appid=" and the app id.
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(service.context.getPackageName(),
					service.context.getPackageName() + "." + AppMain.class.getSimpleName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("target", AppConstants.DOWNLOAD_TARGET);
			String key = AppConstants.URL_EXTRA_KEY;
			AppConfig appInfo = AppConfig.getInstance(service.context);
			intent.putExtra(key, (String) appInfo.getProperties().get("root_path") + "downloadmgr?appid="
					+ appInfo.getAppId());
			// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
			// PendingIntent whose extras are replaced on each call.
			notification.contentIntent = PendingIntent.getActivity(service.context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView = views;
			notification.icon = R.drawable.icon;
			notification.when = 0L;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Using the list index as the id makes a repeat call for the same index replace the
			// earlier notification instead of adding one.
			service.notificationManager.notify(index, notification);
		}
	}

	/**
	 * Returns the static list itself, which is null between cleanUp and the next onCreate.
	 */
	public static List getSongList() {
		return songList;
	}

	/**
	 * The task is registered before execute so findTask can find it at once; no check is made here
	 * for an existing task for the same item.
	 */
	private void startDownload(SongItem item) {
		DownloadTask task = new DownloadTask(item, context, this.taskHandler, new DownloadCompleteCallback(this));
		taskList.add(task);
		task.execute();
	}

	/**
	 * Matches with equals but returns the instance stored in songList, so callers read status and
	 * file state from the stored copy, not from the argument.
	 */
	private static SongItem findSong(SongItem item) {
		SongItem found = null;
		List sList = songList;
		for (int i = 0; i < sList.size(); i++) {
			if (((Song) sList.get(i)).equals(item)) {
				found = (SongItem) sList.get(i);
				break;
			}
		}

		return found;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void addSong(SongItem item, boolean showMessage) {
		if (item == null) {
			return;
		}

		// A listed song with status 0 only shows a toast, and one with status 2 and a live task
		// does too; any other listed song falls through and gets a new task on its stored
		// instance.
		SongItem found = findSong(item);
		if (found != null) {
			if (found.getStatus() == 0) {
				Toast.makeText(this.context, R.string.already_loaded, Toast.LENGTH_SHORT).show();
				return;
			}
			DownloadTask task = findTask(found);
			if (task != null && found.getStatus() == 2) {
				Toast.makeText(this.context, R.string.in_downloading_list, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// A new song gets its task first, is then appended, and the optional handler is told with
		// message what 0 and a null object.
		if (found == null) {
			startDownload(item);
			songList.add((Song) item);
			if (this.handler != null) {
				Message msg = this.handler.obtainMessage(0, null);
				this.handler.sendMessage(msg);
			}
		} else {
			startDownload(found);
		}

		// showMessage only controls this final toast; the early returns above show their own
		// toasts regardless.
		if (showMessage) {
			Toast.makeText(this.context, R.string.add_downloading_list, Toast.LENGTH_SHORT).show();
		}
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Deletes the file, cancels any running task, then drops the entry; an item not in the list
	 * does nothing.
	 */
	public final void removeSong(SongItem item) {
		SongItem found = findSong(item);
		if (found != null) {
			found.deleteFile(context);
			DownloadTask task = findTask(found);
			if (task != null) {
				cancelTask(task);
			}

			boolean found_and_removed = songList.remove(found);
			Log.i(DownloadMgrService.class.getSimpleName(),
					(new StringBuilder("delete, remove item: ")).append(found_and_removed).toString());
		}
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public IBinder onBind(Intent intent) {
		Log.i(DownloadMgrService.class.getSimpleName(), "onBind");
		return this.binder;
	}

	public void onCreate() {
		Log.i(DownloadMgrService.class.getSimpleName(), "onCreate");
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A saved list replaces the current one; with nothing saved, an empty list is made only
		// when songList was nulled by cleanUp, otherwise the in-memory list is kept.
		List loadList = (List) FileSaver.loadObject(StoragePaths.getSubDir(this.context, StoragePaths.DATA_DIR),
				"download_song_list");
		if (loadList != null) {
			songList = loadList;
		} else if (songList == null) {
			songList = new ArrayList();
		}

		Log.i(DownloadMgrService.class.getSimpleName(), (new StringBuilder("items:")).append(songList.size()).toString());
		// File state is refreshed before reading the status, so the restart decision uses the
		// state found on disk.
		Iterator itr = songList.iterator();
		while (itr.hasNext()) {
			Song item = (Song) itr.next();
			item.refreshFileState(context);
			if (item.getStatus() != 0) {
				startDownload(item);
			}
		}

		super.onCreate();
	}

	public void onDestroy() {
		Log.i(DownloadMgrService.class.getSimpleName(), "onDestroy");
		// Runs cleanUp so the list is saved and every task flagged cancelled when the service
		// stops.
		cleanUp();
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		Log.i(DownloadMgrService.class.getSimpleName(), "onStart");
		super.onStart(intent, startId);
	}

	/**
	 * Only logs; the superclass decides the restart behaviour.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(DownloadMgrService.class.getSimpleName(), "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean onUnbind(Intent intent) {
		Log.i(DownloadMgrService.class.getSimpleName(), "onUnbind");

		return super.onUnbind(intent);
	}
}
