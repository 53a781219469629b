/*
 * Provides a per-install ID: a random UUID written once to the INSTALLATION file in the shared
 * public directory, then read back and cached for the life of the process.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 用于生成设备唯一的标识
 */
public final class InstallationId {
	private static String sId = null;

	/**
	 * 取得设备的ID
	 */
	public synchronized static String getInstallationId(Context context) {
		if (sId == null) {
			File installation = new File(
					StoragePaths.getPublicDir(context), "INSTALLATION");

			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				// The whole file content is the ID, decoded with the platform default charset;
				// deleting the file yields a new ID in the next process.
				sId = new String(bytes);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
