package com.obvanex.appcloud.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public final class ImageResizer {

	/**
	 * Starts from the larger floored ratio, then, when both sides are requested, grows until the
	 * decoded pixel count is at most twice the requested area. For example, 4000x3000 with a
	 * request of 1000x800 gives 4, which leaves 750,000 pixels.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		final int height = opts.outHeight;
		final int width = opts.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			// A side requested as 0 does not limit the sample size
			final int heightRatio = reqHeight == 0 ? 1 : (int) Math.floor(((float) height / reqHeight));
			final int widthRatio = reqWidth == 0 ? 1 : (int) Math.floor(((float) width / reqWidth));

			// Choose the largest ratio as inSampleSize value
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalReqPixelsCap > 0 && totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}

		Log.i("ImageResizer",
				"src w:" + width + " h:" + height + "dst w:" + reqWidth + " h:" + reqHeight + " sample:" + inSampleSize);
		return inSampleSize;
	}

	/**
	 * Synchronized, so only one decode runs at a time across threads.
	 */
	public synchronized static Bitmap decodeSampledBitmap(String pathname, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		if (reqWidth != 0) {
			// A non-zero request is raised to at least the screen width or content height, so
			// sampling never goes below screen size.
			if (reqWidth < ImageUtil.screenWidth) {
				reqWidth = ImageUtil.screenWidth;
			}
		}
		if (reqHeight != 0) {
			if (reqHeight < ImageUtil.contentHeight) {
				reqHeight = ImageUtil.contentHeight;
			}
		}

		// With no requested size, the file is decoded at full resolution.
		if (reqHeight == 0 && reqWidth == 0) {
			options.inSampleSize = 1;
		} else {
			// First decode with inJustDecodeBounds=true to check dimensions
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathname, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathname, options);
	}
}
