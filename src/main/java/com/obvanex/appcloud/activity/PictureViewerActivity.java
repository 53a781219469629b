/*
 * Shows one picture given by the PICTURE_URL_KEY extra, choosing how to load it from the form of
 * that string: http or https addresses go through BitmapCache and, when needed, ImageLoadTask;
 * strings containing "base64" are decoded inline; anything else is read as a content URI through
 * MediaStore. The extra must be present, since startsWith is called on it directly.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appmill_s239.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureViewerActivity extends BaseActivity {

	ImageView imageView;
	Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picture_viewer);

		imageView = (ImageView) findViewById(R.id.image);

		Intent intent = getIntent();
		String pictureUrl = intent.getStringExtra(AppConstants.PICTURE_URL_KEY);

		if (pictureUrl.startsWith("http://") || pictureUrl.startsWith("https://")) {

			// Shows any cached bitmap at once, even a null one, before deciding whether to reload.
			BitmapCache cache = BitmapCache.getInstance(activity);
			Bitmap bitmap = cache.get(pictureUrl);
			imageView.setImageBitmap(bitmap);
			ManifestCache manifestCache = ManifestCache.getInstance();
			int cacheStatus = manifestCache.getCacheStatus(pictureUrl);

			// Reloads when nothing is cached or the manifest status is not ready; the pending flag
			// is true only when no cached bitmap exists.
			if (bitmap == null || cacheStatus != AppConstants.CACHE_STATUS_READY) {

				boolean usePendingFlag = bitmap == null ? true : false;
				ImageViewSetter setter = new ImageViewSetter(this, pictureUrl);

				ImageLoadTask task = new ImageLoadTask(activity, imageView, usePendingFlag, false, setter);
				task.execute(pictureUrl);
			}

		} else if (pictureUrl.contains("base64")) {

			Bitmap bitmap = ImageUtil.decodeBase64Bitmap(pictureUrl);
			imageView.setImageBitmap(bitmap);

		} else {

			// If the image cannot be read, bitmap stays null and the view is left with no image.
			Uri uri = Uri.parse(pictureUrl);
			ContentResolver resolver = getContentResolver();
			Bitmap bitmap = null;

			try {

				bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);

			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}

			imageView.setImageBitmap(bitmap);
		}
	}
}
