/*
 * Static helpers for file I/O: recursive delete, recursive asset copy, UTF-8 text read and write,
 * Java serialization save and load, and stream saving. Errors are swallowed: readers return null,
 * and writers print the stack trace or return null, so callers must check results. copyAssets and
 * saveStream both end in writeStream, which copies in 8 KB chunks and closes only the output.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件读写工具：文本、序列化对象、流与 assets 拷贝
 */
public final class FileSaver {

	/**
	 * 删除文件或整个目录
	 */
	public static void deletePath(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; a plain
		// file has no listing and goes straight to delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 拷贝 assets 中的文件到文件 destPath，或把 assets 目录拷贝到目录 destPath；资源不存在时不做任何事
	 */
	public static void copyAssets(Context context, String assetPath, String destPath) {
		AssetManager assets = context.getAssets();
		try {
			// AssetManager.list returns entries for a directory and none for a file, so a
			// non-empty list means a directory. An empty asset directory is then opened as a file,
			// which throws, and the exception is ignored.
			String[] children = assets.list(assetPath);
			if (children != null && children.length > 0) {
				new File(destPath).mkdirs();
				for (String child : children) {
					// Asset paths are always joined with '/', while the destination uses the
					// platform separator.
					copyAssets(context, assetPath + "/" + child, destPath + File.separator + child);
				}
				return;
			}
			InputStream in = assets.open(assetPath);
			try {
				File dest = new File(destPath);
				dest.getParentFile().mkdirs();
				writeStream(in, dest);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// 资源不存在
		}
	}

	/**
	 * 读取文本文件，不存在或失败时返回 null
	 */
	public static String readFile(String dir, String name) {
		return readText(new File(dir, name));
	}

	public static String readText(File file) {
		// A missing path or a directory gives null without opening anything.
		if (file == null || !file.isFile()) return null;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// The whole file is buffered first, then decoded as UTF-8.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String dir, String name, String text) {
		try {
			new File(dir).mkdirs();
			// An existing file is replaced, not appended to.
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 序列化保存对象
	 */
	public static void saveObject(Object obj, String dir, String name) {
		try {
			new File(dir).mkdirs();
			// obj must be Serializable; otherwise writeObject throws NotSerializableException, an
			// IOException, which is only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取序列化保存的对象，失败时返回 null
	 */
	public static Object loadObject(String dir, String name) {
		File file = new File(dir, name);
		if (!file.isFile()) return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// A class mismatch or a corrupt file throws, is caught below, and yields null.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把流保存为文件并关闭流，返回文件路径，流为空或失败时返回 null
	 */
	public static String saveStream(String dir, String name, InputStream in) {
		if (in == null) return null;
		File file = new File(dir, name);
		try {
			try {
				new File(dir).mkdirs();
				writeStream(in, file);
			} finally {
				// The input is closed on both success and failure, so callers must not reuse it.
				in.close();
			}
		} catch (IOException e) {
			// A partly written file is removed before null is returned.
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Leaves the input stream open; callers close it.
	 */
	private static void writeStream(InputStream in, File dest) throws IOException {
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}
}
