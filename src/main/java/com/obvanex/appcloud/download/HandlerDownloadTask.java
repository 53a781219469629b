/*
 * Downloads a file into the download subdirectory on a background thread. Then, on the handler's
 * thread, it either shows a failure toast and finishes the activity, or sends message 1 and opens
 * the file as an Android package. download writes into name.tmp and renames it only after the
 * whole body has arrived, so a partial file never takes the final name.
 */
package com.obvanex.appcloud.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载安装包到 download 目录（先写 .tmp），进度以消息 0（arg1 为百分比）发给 handler，
 * 完成时发消息 1 并打开安装界面；失败时提示并关闭页面
 */
public final class HandlerDownloadTask implements Runnable {
	private final Activity activity;
	private final String fileName;
	private final Handler handler;
	private String url;

	public HandlerDownloadTask(Activity activity, String fileName, Handler handler) {
		this.activity = activity;
		this.fileName = fileName;
		this.handler = handler;
	}

	public final void execute(String[] urls) {
		// Only the first URL is used; a null or empty array leaves url null, which download treats
		// as failure.
		url = urls == null || urls.length == 0 ? null : urls[0];
		new Thread(this).start();
	}

	@Override
	public final void run() {
		final File file = download();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (file == null) {
					Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
					activity.finish();
					return;
				}
				handler.sendEmptyMessage(1);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		});
	}

	private File download() {
		if (url == null || url.trim().length() == 0) return null;
		// Without a usable file name the name comes from the URL; with one, getName drops any
		// directories, so a/b.apk becomes b.apk.
		String name = fileName == null || fileName.trim().length() == 0 ? AppConstants.getFileNameFromUrl(url)
				: new File(fileName).getName();
		File dir = new File(StoragePaths.getSubDir(activity, StoragePaths.DOWNLOAD_DIR));
		File file = new File(dir, name);
		File tmp = new File(dir, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = NetLoader.open(url);
			// Any reply other than 200 fails before a .tmp file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int count;
				long current = 0;
				int lastPercent = -1;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					current += count;
					if (total > 0) {
						// For example, with a total of 10000, the percent after 8192 bytes is 81;
						// a message goes out only when the percent changes, and none at all when
						// the length is unknown.
						int percent = (int) (current * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.obtainMessage(0, percent, 0).sendToTarget();
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Any old file with that name is removed first, because renameTo can fail when the
			// target exists; a failed rename counts as failure.
			file.delete();
			return tmp.renameTo(file) ? file : null;
		} catch (Exception e) {
			// Any error, including a broken read, deletes the partial .tmp file.
			tmp.delete();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
