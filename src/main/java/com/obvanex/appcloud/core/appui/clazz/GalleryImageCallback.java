/*
 * Load listener for the picture gallery adapter. When an image task finishes, it draws the bitmap
 * only if the view tagged with that item is the currently selected one, and then refreshes zoom
 * for that view. Every result, including failures, then drops the URL from the adapter's
 * in-progress list so the URL can be fetched again.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.download.LoadListener;
import com.obvanex.appmill_s239.R;

import org.json.JSONObject;

final class GalleryImageCallback implements LoadListener {
    final PictureGalleryAdapter owner;

    GalleryImageCallback(PictureGalleryAdapter adapter) {
        this.owner = adapter;
    }

    @Override // com.obvanex.appcloud.download.LoadListener
    public final void onLoaded(Object bmp, Object itemTag) {
        JSONObject data = (JSONObject) itemTag;
        ImageView selImg = (ImageView) this.owner.gallery.getSelectedView().findViewById(R.id.imageview);
        ImageView target = null;
        try {
            // The lookup uses the item JSON tag; a view that has scrolled out or been recycled for
            // another item is not found, and the resulting exception leaves target null.
            target = (ImageView) this.owner.gallery.findViewWithTag(itemTag).findViewById(R.id.imageview);
        } catch (Exception e) {
        }
        Bitmap rslt = (Bitmap) bmp;
        if (bmp != null && target != null && target == selImg) {
            selImg.setImageBitmap(rslt);
            selImg.setScaleType(this.owner.scaleType);
            if (this.owner.photoZoom != null && true == this.owner.photoZoom.isEnabled()) {
                this.owner.photoZoom.refreshSelectedView();
            }
        }
        // Loaded is marked true for the selected row even when the bitmap is null.
        if (target != null && target == selImg) {
            this.owner.setLoaded(true);
        }
        // Runs for every result, including null bitmaps and views no longer shown.
        this.owner.removeLoaded(JsonUtil.optString(data, "url", null));
    }
}
