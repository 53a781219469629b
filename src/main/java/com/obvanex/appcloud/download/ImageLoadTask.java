/*
 * Loads one image URL in the background. A disk copy marked local in the manifest is decoded
 * directly. Otherwise the URL is fetched, conditionally when the manifest asks for a modification
 * check, and a 200 body is saved with its Last-Modified value. The disk file is decoded at the
 * requested size, stored in BitmapCache and scaled again if asked, and onPostExecute passes the
 * result and tag to the listener.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageResizer;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.ManifestCache;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 异步加载图片：按缓存清单的状态使用磁盘副本或从网络下载（已知更新时间时做条件请求），
 * 结果放入 BitmapCache，并在 UI 线程回调 listener.onLoaded(bitmap 或 null, tag)
 */
public class ImageLoadTask extends AsyncTask<String, Void, Object> {
	protected final Context context;
	protected final Object tag;
	private final boolean noCachedCopy;// 调用方没有可显示的缓存图片
	private final int width;
	private final int height;
	private final boolean scale;// 是否缩放到 width x height 之内
	private final LoadListener listener;
	/** 最后一次请求的 HTTP 状态码，没有应答或未请求时为 0 */
	protected int status = 0;

	public ImageLoadTask(Context context, Object tag, boolean noCachedCopy, int width, int height, boolean scale,
			LoadListener listener) {
		this.context = context;
		this.tag = tag;
		this.noCachedCopy = noCachedCopy;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.listener = listener;
	}

	public ImageLoadTask(Context context, Object tag, boolean noCachedCopy, boolean scale, LoadListener listener) {
		this(context, tag, noCachedCopy, 0, 0, scale, listener);
	}

	@Override
	protected Object doInBackground(String... urls) {
		if (urls == null || urls.length == 0 || urls[0] == null || urls[0].trim().length() == 0) {
			return null;
		}
		String url = urls[0];
		BitmapCache cache = BitmapCache.getInstance(context);
		ManifestCache manifest = ManifestCache.getInstance();
		File file = cache.getFile(url);
		boolean onDisk = cache.isFileCached(url);
		int cacheStatus = manifest.getCacheStatus(url);
		// The network is skipped only when the file is on disk and the manifest marks it local.
		if (!onDisk || cacheStatus != AppConstants.STATUS_LOCAL) {
			HttpURLConnection conn = null;
			try {
				conn = NetLoader.open(url);
				if (onDisk && cacheStatus == AppConstants.STATUS_CHECK_MODIFIED) {
					conn.setRequestProperty("If-Modified-Since", manifest.getLastModified(url));
				}
				status = conn.getResponseCode();
				// A 304 where the caller has no image, or the memory cache lacks the URL, falls
				// through to decoding the disk copy, as does any other status.
				if (status == HttpURLConnection.HTTP_OK) {
					File saved = cache.saveFile(url, conn.getInputStream());
					if (saved != null) {
						onDisk = true;
						String lastModified = conn.getHeaderField("Last-Modified");
						if (lastModified != null) {
							manifest.setLastModified(url, lastModified);
						}
					}
				} else if (status == HttpURLConnection.HTTP_NOT_MODIFIED && !noCachedCopy && cache.contains(url)) {
					// 未修改，沿用调用方已有的图片
					return cache.get(url);
				}
			} catch (Exception e) {
				// A failed request leaves onDisk unchanged, so an older disk copy is still
				// decoded.
				status = 0;
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
		// Nothing on disk, or a cancelled task, yields null.
		if (!onDisk || isCancelled()) {
			return null;
		}
		Bitmap bitmap = ImageResizer.decodeSampledBitmap(file.getAbsolutePath(), width, height);
		if (bitmap == null) {
			return null;
		}
		// The cache keeps the bitmap as decoded, before the extra scaling below, so the cached and
		// returned bitmaps can differ in size.
		cache.put(url, bitmap);
		if (scale && (width > 0 || height > 0)) {
			bitmap = ImageUtil.resizeBitmap(bitmap, width, height);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			listener.onLoaded(result, tag);
		}
	}
}
