/*
 * Supplies picture gallery pages from a JSON array. Each page shows the cached full image,
 * otherwise the cached thumbnail, otherwise a placeholder, plus an optional description. Full
 * images that are missing, expired or failed are fetched by an image load task, whose callback
 * draws the result on the selected page, and the items on either side are prefetched. The loaded
 * flag tells the gallery's handler whether the selected picture is ready to fling. The gallery
 * reference is taken from the first parent passed to getView.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appmill_s239.R;

import org.json.JSONObject;

public final class PictureGalleryAdapter extends ImageAdapter {
    private LayoutInflater inflater;
    /**
     * Read by the gallery handler before auto-play flings; written on each bind and by the load
     * callback.
     */
    private volatile boolean loaded = false;
    PictureGallery gallery;
    PhotoZoom photoZoom;
    /**
     * Applied to real images only; the placeholder uses FIT_XY.
     */
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    /**
     * Starts from the gallery's single-picture flag; setShowDesc rebinds only when the value
     * actually changes.
     */
    private boolean showDesc = true;

    public PictureGalleryAdapter(AppcloudActivity activity) {
        super(activity);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showDesc = activity.uiController.gallery.isViewSinglePicFlag();
    }

    /**
     * Maps positions past the end back into range, e.g. position 7 with 5 items gives 2; an empty
     * set maps to 0.
     */
    private int wrapPosition(int position) {
        if (getCount() == 0) {
            return 0;
        }
        return position % getCount();
    }

    private void loadImageIfNeeded(JSONObject target) {
        if (target != null) {
            String key = JsonUtil.optString(target, "url", null);
            if (key != null) {
                // The fetch is skipped only when the bitmap is in memory and its manifest entry is
                // still valid; otherwise the image loads even if a memory copy exists.
                boolean inMemory = BitmapCache.getInstance(this.activity).contains(key);
                if (inMemory && ManifestCache.getInstance().getCacheStatus(key) == AppConstants.STATUS_VALID) {
                    return;
                }
                fetchImage(target);
            }
        }
    }

    private void fetchImage(JSONObject source) {
        if (source != null) {
            String key = JsonUtil.optString(source, "url", null);
            // A URL already in progress is not requested twice; the task is registered so the
            // callback can remove the URL when done.
            if (key != null && !isLoading(key)) {
                // The third argument is true when no file copy of the URL is cached.
                ImageLoadTask remote = new ImageLoadTask(this.activity, source, !BitmapCache.getInstance(this.activity).isFileCached(key), this.itemWidth, this.itemHeight, false, new GalleryImageCallback(this));
                remote.execute(new String[]{key});
                enqueueLoad(key, remote, 3);
            }
        }
    }

    public final void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public final void setPhotoZoom(PhotoZoom photoZoom) {
        this.photoZoom = photoZoom;
    }

    public final synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final synchronized boolean isLoaded() {
        return this.loaded;
    }

    public final void setShowDesc(boolean showDesc) {
        if (showDesc != this.showDesc) {
            this.showDesc = showDesc;
            notifyDataSetChanged();
        }
    }

    public final boolean isShowDesc() {
        return this.showDesc;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        if (this.data == null || this.data.length() == 0) {
            return 0;
        }
        return this.data.length();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        int count = getCount();
        if (count != 0) {
            // Returns the wrapped index instead of the JSON object, e.g. position 12 with 5 items
            // gives 2.
            return Integer.valueOf(position % count);
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout container;
        ImageView image;
        TextView text;
        if (this.gallery == null) {
            // The parent is cast to PictureGallery, and the first call fixes the reference.
            this.gallery = (PictureGallery) parent;
        }
        if (convertView == null) {
            // Only newly inflated rows get the item size, the scroll method and the scale type.
            // Recycled rows keep what they were last given until a picture below sets the scale
            // type again.
            container = (RelativeLayout) this.inflater.inflate(R.layout.picture_gallery_item, null);
            container.setBackgroundColor(0);
            container.setLayoutParams(new Gallery.LayoutParams(this.itemWidth, this.itemHeight));
            image = (ImageView) container.findViewById(R.id.imageview);
            image.setScaleType(this.scaleType);
            text = (TextView) container.findViewById(R.id.textview);
            text.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            container = (RelativeLayout) convertView;
            image = (ImageView) container.findViewById(R.id.imageview);
            text = (TextView) container.findViewById(R.id.textview);
        }
        // An empty description hides the text even when descriptions
        // are on.
        text.setVisibility(this.showDesc ? View.VISIBLE : View.GONE);
        JSONObject item = JsonUtil.getJSONObjectAt(this.data, wrapPosition(position));
        // The description sits under infos.desc; a missing object or key gives an empty string.
        String desc = JsonUtil.optString(JsonUtil.optJSONObject(item, "infos"), "desc", "");
        text.setText(desc);
        if (desc.length() == 0) {
            text.setVisibility(View.GONE);
        }
        // The item JSON becomes the view's tag, so the load callback can find this page with
        // findViewWithTag.
        container.setTag(item);
        String normalKey = JsonUtil.optString(item, "url", null);
        String thumbKey = JsonUtil.optString(item, "small_photo", null);
        Bitmap fullImage = BitmapCache.getInstance(this.activity).get(normalKey);
        // Reset on every bind; only a cached full image sets it back here, and otherwise the load
        // callback does.
        setLoaded(false);
        if (fullImage != null) {
            image.setImageBitmap(fullImage);
            image.setScaleType(this.scaleType);
            setLoaded(true);
        } else {
            Bitmap thumb = BitmapCache.getInstance(this.activity).get(thumbKey);
            if (thumb != null) {
                image.setImageBitmap(thumb);
                image.setScaleType(this.scaleType);
            } else {
                image.setImageResource(R.drawable.default_load_new);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        // A fetch also runs when a full image is shown but its manifest entry is expired or
        // failed, so stale pictures are reloaded.
        if (fullImage == null || ManifestCache.getInstance().getCacheStatus(normalKey) == AppConstants.STATUS_EXPIRED || ManifestCache.getInstance().getCacheStatus(normalKey) == AppConstants.STATUS_FAILED) {
            fetchImage(item);
        }
        // The next item is prefetched unless this is the last; e.g. with 5 items, index 4 skips
        // the forward load.
        if (wrapPosition(position) < this.data.length() - 1) {
            loadImageIfNeeded(JsonUtil.getJSONObjectAt(this.data, wrapPosition(position) + 1));
        }
        // The previous item is prefetched unless this is the first.
        if (wrapPosition(position) > 0) {
            loadImageIfNeeded(JsonUtil.getJSONObjectAt(this.data, wrapPosition(position) - 1));
        }
        return container;
    }
}
