/*
 * Clears the images subdirectory of app storage and refills it from the bundled images assets;
 * UpdateRunnable runs it on its own thread after a version upgrade.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

final class ResourceCopyRunnable implements Runnable {
	final Context context;

	ResourceCopyRunnable(final Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		FileSaver.deletePath(StoragePaths.getSubDir(this.context, StoragePaths.IMAGES_DIR));
		FileSaver.copyAssets(this.context, StoragePaths.IMAGES_DIR, StoragePaths.getSubDir(this.context, StoragePaths.IMAGES_DIR));
	}
}
