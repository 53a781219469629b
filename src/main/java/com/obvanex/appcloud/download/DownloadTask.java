/*
 * Downloads a song on its own thread and keeps the SongItem updated. execute marks it downloading
 * and starts run, which resumes from the existing file length with a Range request. copy appends
 * bytes, raising fileSize and sending throttled progress messages. run then sets the status, sends
 * one last message and posts onComplete to the handler. setCancelled may be called from any thread
 * and stops the copy after its next read.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.os.Handler;

import com.obvanex.appcloud.core.appui.beans.SongItem;
import com.obvanex.appcloud.net.OnCompleteCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 在后台线程下载歌曲到 getFilePath，已有部分时断点续传。
 * 进度以消息 0（obj 为歌曲）发给 handler；结束时在 handler 的线程回调 onComplete。
 * 状态：2 下载中，0 完成，1 已取消（未完成），3 失败
 */
public final class DownloadTask implements Runnable {
	private static final long PROGRESS_INTERVAL = 500;// 进度消息的最小间隔（毫秒）

	private final SongItem song;
	private final Context context;
	private final Handler handler;
	private final OnCompleteCallback callback;
	/**
	 * volatile, so a cancel set on another thread is seen by the copy loop.
	 */
	private volatile boolean cancelled = false;

	public DownloadTask(SongItem song, Context context, Handler handler, OnCompleteCallback callback) {
		this.song = song;
		this.context = context;
		this.handler = handler;
		this.callback = callback;
	}

	public final SongItem getSong() {
		return song;
	}

	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final void execute() {
		// Status is set before the thread starts, so a caller reading it right after execute
		// already sees 2.
		song.setStatus(2);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		String url = song.getAlbum();// 歌曲的音频地址（AudioPlayer 播放的也是它）
		String path = song.getFilePath(context);
		// Starts as failure: a null URL or path, an unexpected response code or an exception all
		// leave it at 3.
		int result = 3;
		HttpURLConnection conn = null;
		if (url != null && path != null) {
			File file = new File(path);
			long done = file.exists() ? file.length() : 0;
			try {
				conn = NetLoader.open(url);
				if (done > 0) {
					// For example, 1000 bytes already on disk asks for bytes=1000-, so the server
					// sends only the rest.
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// A 416 reply with the file already at its expected size means nothing is left to
				// fetch.
				if (code == 416 && done > 0 && done == song.getExpectedSize()) {
					song.setFileSize(done);
					result = 0;// 已经下载完整
				} else if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
					if (code == HttpURLConnection.HTTP_OK) {
						done = 0;// 服务器不支持续传，重新下载
					}
					long length = conn.getContentLength();
					// For example, 1000 bytes done plus a partial body of 4000 gives an expected
					// size of 5000; an unknown length stores 0.
					song.setExpectedSize(length > 0 ? done + length : 0);
					song.setFileSize(done);
					// The copy appends only when resuming, so a 200 reply overwrites the file; a
					// cancelled copy yields status 1.
					result = copy(conn.getInputStream(), file, done > 0) ? 0 : 1;
				}
			} catch (Exception e) {
				result = 3;
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
		// When the expected size is unknown, the bytes received become the expected size; a known
		// size that doesn't match turns success into failure.
		if (result == 0) {
			if (song.getExpectedSize() <= 0) {
				song.setExpectedSize(song.getFileSize());
			} else if (song.getFileSize() != song.getExpectedSize()) {
				result = 3;
			}
		}
		song.setStatus(result);
		notifyProgress();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(DownloadTask.this);
				}
			}
		});
	}

	/**
	 * 写入文件，返回是否读完（取消时为 false）
	 */
	private boolean copy(InputStream in, File file, boolean append) throws java.io.IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[8192];
			int count;
			long lastNotify = 0;
			while ((count = in.read(buffer)) != -1) {
				// The chunk just read is discarded, and the partial file stays for a later resume.
				if (cancelled) {
					return false;
				}
				out.write(buffer, 0, count);
				song.setFileSize(song.getFileSize() + count);
				long now = System.currentTimeMillis();
				if (now - lastNotify >= PROGRESS_INTERVAL) {
					lastNotify = now;
					notifyProgress();
				}
			}
			return true;
		} finally {
			out.close();
			in.close();
		}
	}

	private void notifyProgress() {
		handler.obtainMessage(0, song).sendToTarget();
	}
}
