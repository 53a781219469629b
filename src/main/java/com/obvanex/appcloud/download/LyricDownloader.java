/*
 * Downloads one file on a background thread, saves it into the player subdirectory through
 * FileSaver, and hands the resulting File, or null, to a LoadListener. download starts a new
 * thread on every call and runs fetch there, which does the blocking HTTP work. The result is then
 * posted through a main-looper Handler, so the listener runs on the main thread whichever thread
 * called download. The song given to the constructor is passed back as the tag.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.FileSaver;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 下载歌曲的歌词文件到 player 目录（文件名为地址的 MD5），在 UI 线程回调 onLoaded(File 或 null, song)
 */
public final class LyricDownloader {
	private final Context context;
	private final Song song;
	private final LoadListener listener;
	/**
	 * Bound to the main looper, so the posted callback always runs on the main thread even when
	 * download is called from a worker.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LyricDownloader(Context context, Song song, LoadListener listener) {
		this.context = context;
		this.song = song;
		this.listener = listener;
	}

	public final void download(final String[] urls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the first URL is used; a null or empty array reaches fetch as null, which
				// returns null without any network call.
				final File file = fetch(urls == null || urls.length == 0 ? null : urls[0]);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoaded(file, song);
						}
					}
				});
			}
		}).start();
	}

	private File fetch(String url) {
		if (url == null || url.trim().length() == 0) return null;
		HttpURLConnection conn = null;
		try {
			conn = NetLoader.open(url);
			// Any status other than 200 gives null before anything is written, so no partial file
			// is created for an error page.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String path = FileSaver.saveStream(StoragePaths.getSubDir(context, StoragePaths.PLAYER_DIR),
					AppConstants.toFileName(url), conn.getInputStream());
			// A null path from saveStream means nothing was stored, so there is no File to wrap.
			return path == null ? null : new File(path);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit path, including the early returns and the swallowed exception, so
			// the connection is always released.
			if (conn != null) conn.disconnect();
		}
	}
}
