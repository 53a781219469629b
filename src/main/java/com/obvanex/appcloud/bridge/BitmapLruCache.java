/*
 * Caches bitmaps least-recently-used, with capacity measured in bytes rather than entries.
 */
package com.obvanex.appcloud.bridge;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap lru cache
 */
final class BitmapLruCache extends LruCache {
    final BitmapCache cache;

    BitmapLruCache(BitmapCache cache, final int cacheSize) {
        super(cacheSize);
        this.cache = cache;
    }

    @Override
    public final int sizeOf(final Object key, final Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Weight in bytes: a 100x50 ARGB_8888 bitmap has 400 row bytes, so it counts 20,000 toward
        // cacheSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    @Override
    protected final void entryRemoved(final boolean evicted,
            final Object key, final Object oldValue, final Object newValue) {

    }
}
