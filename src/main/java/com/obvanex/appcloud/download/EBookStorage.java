/*
 * Stores downloaded e-books in one directory chosen when an instance is constructed: an eBook
 * subdirectory on external storage when it is available, otherwise one under the app's private
 * files. The path lives in a static field, so the static downloadBook and getDirPath only see a
 * real directory after some constructor has run, and the last construction wins.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.os.Handler;

import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.FileSaver;
import com.obvanex.appcloud.bridge.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class EBookStorage {
	private Context context;
	/**
	 * Shared by all instances and the static methods; each constructor overwrites it.
	 */
	private static String dirPath = "";
	private static String dirName = "eBook";

	public EBookStorage(Context context){
		this.context = context;
		if (DeviceInfo.isExternalStorageAvailable()) {
			String dir = StoragePaths.getSubDir(this.context, dirName);
			File f = new File(dir);
			if (!f.exists())
				f.mkdirs();
			dirPath = f.getPath();

			// 使用外部存储目录时删除内部存储中的旧目录
			File oldFile = new File(this.context.getFilesDir() + File.separator + dirName);
			// File.delete only removes a directory that is empty, so an old directory still
			// holding books stays.
			oldFile.delete();
		} else {
			File file = new File(this.context.getFilesDir() + File.separator
					+ dirName);
			if (!file.exists())
				file.mkdirs();
			dirPath = file.getPath();
		}
	}

	/**
	 * 下载电子书; 已存在时返回1, 成功返回0, 失败返回-1
	 */
	public static int downloadBook(final String bookUrl, final String bookName,final Handler bookHandler) {
		int flag;
		try {
			File fullPath = new File(dirPath + File.separator + bookName);
			// Names that resolve outside the directory, for example ../x, are rejected before any
			// request is made.
			if (!isInDir(dirPath, fullPath.getPath())) {
				flag = -1;
				return flag;
			}
			// An existing file is not downloaded again; the handler still gets message 1, just as
			// after a fresh save.
			if (fullPath.exists()) {
				bookHandler.sendEmptyMessage(1);
				flag = 1;
				return flag;
			} 
				InputStream inputStream = openStream(bookUrl);
				String path = FileSaver.saveStream(dirPath, bookName, inputStream);
				// A null path from saveStream maps to -1 and the handler is not notified.
				if (path == null) {
					flag = -1;
					return flag;
				} else {
					bookHandler.sendEmptyMessage(1);
					flag = 0;
				}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}

	/**
	 * Opens an input stream for the given URL; returns null on failure
	 */
	private static InputStream openStream(String path) {
		InputStream inputStream = null;
		try {
			URL url = new URL(path);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			inputStream = httpConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static String getDirPath() {
		return dirPath;
	}

	/**
	 * Ending the base with a separator stops a sibling such as eBook2 from matching eBook as a
	 * prefix; canonical paths resolve .. segments, and an IOException counts as outside.
	 */
	private static boolean isInDir(String dir, String path) {
		try {
			String base = new File(dir + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
