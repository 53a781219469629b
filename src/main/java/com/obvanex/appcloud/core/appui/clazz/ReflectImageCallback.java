/*
 * Load listener for thumbnail images. On success it drops the URL from the adapter's in-progress
 * list and replaces the image in the view tagged with the item by a reflected copy of the bitmap.
 * It then caches that reflection under the given key plus a _reflect suffix.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.download.LoadListener;

import org.json.JSONObject;

final class ReflectImageCallback implements LoadListener {
    final String cacheKey;
    final ViewGroup container;
    final ThumbImageAdapter owner;

    ReflectImageCallback(ThumbImageAdapter adapter, ViewGroup gallery, String cacheId) {
        this.owner = adapter;
        this.container = gallery;
        this.cacheKey = cacheId;
    }

    @Override // com.obvanex.appcloud.download.LoadListener
    public final void onLoaded(Object bmp, Object itemTag) {
        // A null bitmap leaves the URL registered as loading and the view unchanged.
        if (bmp != null) {
            String key = JsonUtil.optString((JSONObject) itemTag, "url", null);
            this.owner.removeLoaded(key);
            Bitmap image = (Bitmap) bmp;
            ImageView v = (ImageView) this.container.findViewWithTag(itemTag);
            if (v != null) {
                Bitmap reflect = ImageUtil.createReflection(image);
                v.setImageBitmap(reflect);
                // The reflection is cached only when the tagged view is still found; otherwise
                // nothing is stored.
                BitmapCache.getInstance(this.owner.activity).put(this.cacheKey + "_reflect", reflect);
            }
        }
    }
}
