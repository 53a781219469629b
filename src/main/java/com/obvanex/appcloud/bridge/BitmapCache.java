/*
 * Two-level image cache. A process-wide singleton keeps decoded bitmaps in a size-limited
 * in-memory LRU and keeps raw downloaded files in an images directory, named by toFileName. get
 * checks memory first, then decodes the disk copy and promotes it to memory. saveFile writes a
 * download through a temporary file and then trims the directory to 20 MB.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 图片缓存：内存中按字节计的 LRU，磁盘上在 images 目录保存下载的原始文件（文件名为地址的 MD5）
 */
public final class BitmapCache {
	private static final long DISK_BUDGET = 20L * 1024 * 1024;// 磁盘缓存上限

	private static BitmapCache instance;

	private final BitmapLruCache memory;
	private final File diskDir;

	private BitmapCache(Context context) {
		// The memory budget is an eighth of the heap limit; a 256 MB maximum gives 32 MB.
		memory = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
		diskDir = new File(StoragePaths.getSubDir(context, StoragePaths.IMAGES_DIR));
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			// Only the first call's context is used, and later contexts are ignored.
			instance = new BitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 按尺寸区分的缓存键
	 */
	public static String sizedKey(String url, int w, int h) {
		return url + "_" + w + "x" + h;
	}

	/**
	 * 先取内存，没有时解码磁盘上的副本并放入内存
	 */
	public Bitmap get(String key) {
		if (key == null) return null;
		Bitmap bitmap = (Bitmap) memory.get(key);
		if (bitmap == null && isFileCached(key)) {
			// The disk file is looked up by the key itself, so a sizedKey maps to a different file
			// than its plain address. A failed decode gives null, which put ignores.
			bitmap = BitmapFactory.decodeFile(getFile(key).getAbsolutePath());
			put(key, bitmap);
		}
		return bitmap;
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memory.put(key, bitmap);
		}
	}

	/**
	 * 内存中是否有此图片
	 */
	public boolean contains(String key) {
		return key != null && memory.get(key) != null;
	}

	/**
	 * 磁盘上是否有此地址的副本
	 */
	public boolean isFileCached(String url) {
		// A missing file reports length 0, so it counts as not cached, and so does an empty one.
		return url != null && getFile(url).length() > 0;
	}

	public File getFile(String url) {
		return new File(diskDir, AppConstants.toFileName(url));
	}

	/**
	 * 把下载流保存为地址的磁盘副本，返回文件，失败时返回 null
	 */
	public File saveFile(String url, InputStream in) {
		File file = getFile(url);
		// Writing to a .tmp name means a partial download never appears under the final name.
		File tmp = new File(diskDir, file.getName() + ".tmp");
		diskDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			out = null;
			// If rename cannot replace an existing file, that file is deleted and the rename is
			// tried once more; the input stream is left open for the caller.
			if (!tmp.renameTo(file)) {
				file.delete();
				if (!tmp.renameTo(file)) return null;
			}
		} catch (IOException e) {
			tmp.delete();
			return null;
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { }
			}
		}
		trimDisk();
		return file;
	}

	/**
	 * 超出上限时从最旧的文件开始删除
	 */
	private synchronized void trimDisk() {
		File[] files = diskDir.listFiles();
		if (files == null) return;
		Arrays.sort(files, new FileTimeComparator(this));
		long total = 0;
		for (int i = 0; i < files.length; i++) {
			total += files[i].length();
			// The running total includes files already deleted, so once it passes the budget every
			// later file in the comparator's order goes. For files of 8, 8 and 8 MB, two are kept
			// and the third is deleted.
			if (total > DISK_BUDGET) {
				files[i].delete();
			}
		}
	}
}
