/*
 * Supplies thumbnail views for a Gallery from the adapter's JSON data. Each view shows a cached
 * reflected bitmap if there is one, or else a reflected placeholder. It also starts a background
 * ImageLoadTask whose ReflectImageCallback handles the result. Loads are registered with
 * enqueueLoad, and isLoading keeps a URL from being fetched twice at once.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appmill_s239.R;

import org.json.JSONObject;

/**
 * Adapter for reflected thumbnail images.
 * 
 */
public final class ThumbImageAdapter extends ImageAdapter {
        public ThumbImageAdapter(AppcloudActivity activity) {
                super(activity);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                if (convertView == null) {
                        imageView = new ImageView(activity);
                        // Width w is the scaled 48, and height is w plus half of w; if w is 60,
                        // the view is 60 by 90.
                        imageView.setLayoutParams(new Gallery.LayoutParams(ImageUtil.scaleWidth(48),
                                        ImageUtil.scaleWidth(48) + ImageUtil.scaleWidth(48) / 2));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                else {
                        imageView = (ImageView) convertView;
                }

                JSONObject jsonObj = JsonUtil.getJSONObjectAt(this.data, position);

                imageView.setTag(jsonObj);
                String imageUrl = JsonUtil.optString(jsonObj, "url", null);
                // Reflected bitmaps are cached under the URL with "_reflect" appended.
                Bitmap image = BitmapCache.getInstance(activity).get(imageUrl + "_reflect");
                if(image != null) {
                    imageView.setImageBitmap(image);
                }
                else {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_load_new);
                    imageView.setImageBitmap(ImageUtil.createReflection(bitmap));
                }
                // A load starts when no reflection is cached or the manifest says the cached copy
                // is not current. It never starts for a null URL or a URL that is already loading.
                // The task is also told whether the cached image was missing.
                if (image == null || ManifestCache.getInstance().getCacheStatus(imageUrl) != AppConstants.CACHE_UP_TO_DATE) {
                    if(imageUrl != null && !isLoading(imageUrl)) {
                        ImageLoadTask imageTask = new ImageLoadTask(activity, jsonObj, (image == null), itemWidth, itemHeight, true, new ReflectImageCallback(this, parent, imageUrl));
                        imageTask.execute(new String[] { imageUrl });
                        enqueueLoad(imageUrl, imageTask, 5);
                    }
                }
                
                
                return imageView;
        }
}
