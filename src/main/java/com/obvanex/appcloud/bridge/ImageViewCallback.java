/*
 * Puts the bitmap delivered by an image load into the held ImageView, as set up by
 * ImageUtil.loadImageInto; a null result or a null view changes nothing.
 */
package com.obvanex.appcloud.bridge;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvanex.appcloud.download.LoadListener;

final class ImageViewCallback implements LoadListener {
    final ImageView imageView;

    ImageViewCallback(ImageView iv) {
        imageView = iv;
    }

    @Override
    public final void onLoaded(Object result, Object userData) {
        // The result must be a Bitmap or null; userData is ignored.
        final Bitmap bitmap = (Bitmap) result;
        if (imageView != null && bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
            imageView.setImageDrawable(bitmapDrawable);
        }
    }
}
