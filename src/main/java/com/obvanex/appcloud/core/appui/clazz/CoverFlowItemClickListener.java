/*
 * Handles taps on cover flow items. A tap acts only on the item that is already selected: it reads
 * the JSON tag stored on the tapped view and passes that item's href and target to the activity's
 * scheme processor.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appcloud.bridge.JsonUtil;

import org.json.JSONObject;

final class CoverFlowItemClickListener implements AdapterView.OnItemClickListener {
    final CoverFlowGallery gallery;

    CoverFlowItemClickListener(CoverFlowGallery gal) {
        this.gallery = gal;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // Taps on any other position are ignored, so an item must be selected before a tap opens
        // it.
        if (this.gallery.mCoverFlowGallery.getSelectedItemPosition() == position) {
            JSONObject json = (JSONObject) v.getTag();
            if (json != null) {
                String href = JsonUtil.optString(json, "href", null);
                String target = JsonUtil.optString(json, "target", null);
                // A missing or empty href skips dispatch, while target may still be null.
                if (href != null && href.length() > 0) {
                    this.gallery.mActivity.appHelper.dispatch(href, target);
                }
            }
        }
    }
}
