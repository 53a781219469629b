/*
 * Turns a gallery tap into navigation: only a tap on the item that is already selected counts, and
 * that view's tag supplies the href and target handed to the activity's dispatcher.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appcloud.bridge.JsonUtil;

import org.json.JSONObject;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final PictureGallery gallery;

    GalleryItemClickListener(PictureGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap at any other position is ignored here, so only the selected item can open a link.
        int realSelectedPosition = this.gallery.mPictureGallery.getSelectedItemPosition();
        if (realSelectedPosition == position) {
            JSONObject item = (JSONObject) view.getTag();
            if (item != null) {
                String href = JsonUtil.optString(item, "href", null);

                String target = JsonUtil.optString(item, "target", null);
                // A blank href, or the literal text "null" in any case or with surrounding spaces,
                // dispatches nothing; for example " NULL " is skipped.
                if (href != null && href.trim().length() > 0
                        && !href.trim().equalsIgnoreCase("null"))
                    this.gallery.mActivity.appHelper.dispatch(href, target);
            }
        }
    }
}
