/*
 * Builds and creates the app's storage folders: per-app subdirectories and a shared public folder.
 * They go on external storage when it is mounted and under the internal files directory otherwise.
 * A helper also empties the temp subdirectory. Every getter creates its folder if absent and
 * returns the absolute path.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.os.Environment;

import com.obvanex.appmill_s239.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StoragePaths {
	
	public static String TEMP_DIR = "temp";
	public static String PUBLIC_DIR = "public";
	public static String IMAGES_DIR = "images";
	public static String PLAYER_DIR = "player";
	public static String DATA_DIR = "data";
	public static String DOWNLOAD_DIR = "download";
	public static String MUSIC_DIR = "music";

	/**
	 * 取应用程序级别下的指定子目录的绝对路径
	 */
	public static String getSubDir(Context context, String name) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String packageName = context.getPackageName();
			// Only the last package segment names the app folder; for example, package a.b.c gives
			// the external root, then cache_dir_name, then c, then name.
			String[] packageNameSegs = packageName.split("\\.");
			String appDirName = packageNameSegs == null || packageNameSegs.length <= 0 ? 
					packageName : packageNameSegs[packageNameSegs.length - 1];
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.cache_dir_name)
					+ File.separator + appDirName + File.separator + name + File.separator;
			dir = new File(dirPath);
		} else {
			// 如果 SDCARD 不可用，则使用内部存储
			dir = new File(context.getFilesDir() + File.separator + name + File.separator);
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}

	/**
	 * Builds a depth-first list of regular files only; directories themselves are never added. An
	 * unreadable path, or one that is not a directory, gives an empty list.
	 */
	private static List listFilesRecursive(File path) {
		List fileList = new ArrayList();
		File[] files = path.listFiles();

		if (files != null) {
			for (int i = 0, len = files.length; i < len; i++) {
				if (files[i].isDirectory())
					fileList.addAll(listFilesRecursive(files[i]));
				if (files[i].isFile())
					fileList.add(files[i]);
			}
		}
		return fileList;
	}

	public static void clearTemp(Context context) {
		// Deletes only the files; the temp folder and its subfolders stay in place.
		deleteRecursive(new File(getSubDir(context, TEMP_DIR)));
	}

	/**
	 * 取公共目录的绝对路径
	 */
	public static String getPublicDir(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// There is no package segment here, so every app using the same cache_dir_name string
			// shares this folder.
			dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ context.getString(R.string.cache_dir_name)
					+ File.separator
					+ PUBLIC_DIR
					+ File.separator);
		} else {
			// 如果 SDCARD 不可用，则使用内部存储
			dir = new File(context.getFilesDir() + File.separator + PUBLIC_DIR
					+ File.separator);
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}

	private static void deleteRecursive(File path) {
		List fileList = listFilesRecursive(path);
		int fileCount = fileList.size();
		int index = fileCount;
		// Works from the end of the list. The result of delete is ignored, so a file that can't be
		// deleted is simply passed over.
		while (index > 0) {
			index--;
			((File) fileList.get(index)).delete();
			fileList.remove(index);
		}
	}
}
