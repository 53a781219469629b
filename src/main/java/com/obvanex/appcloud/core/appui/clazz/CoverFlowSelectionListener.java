/*
 * Keeps the cover flow's album name and publish time labels in step with the selected item,
 * reading both from the JSON object stored as the selected view's tag; when nothing is selected
 * the labels keep their text.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appcloud.bridge.JsonUtil;

import org.json.JSONObject;

final class CoverFlowSelectionListener implements AdapterView.OnItemSelectedListener {
    final CoverFlowGallery gallery;

    CoverFlowSelectionListener(CoverFlowGallery gal) {
        this.gallery = gal;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        JSONObject json = (JSONObject) view.getTag();
        // Missing keys show as empty text, so a previous item's values never linger.
        String name = JsonUtil.optString(json, "albumName", "");
        String time = JsonUtil.optString(json, "publishTime", "");
        this.gallery.mAlbumName.setText(name);
        this.gallery.mAlbumTime.setText(time);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView parent) {
    }
}
