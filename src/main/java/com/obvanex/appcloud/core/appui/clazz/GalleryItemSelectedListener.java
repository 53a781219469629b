/*
 * Reacts to each selection change by refreshing the header labels in single-picture mode and
 * posting messages to the gallery's handler. The handler then updates the nav dots and the
 * selected image later, rather than inside the callback.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PictureGallery gallery;
    
    GalleryItemSelectedListener(PictureGallery gallery) {
        this.gallery = gallery;
    }
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    	if (gallery.mActivity.uiController.gallery.isViewSinglePicFlag()) {
            gallery.setHeaderChild();
        }
        if (this.gallery.mStyle.visibleNav) {
            // 更新热点位置
            Message document = this.gallery.mHandler.obtainMessage();
            document.what = 11;
            // arg1 carries the new adapter position that the dot update needs.
            document.arg1 = position;
            this.gallery.mHandler.sendMessage(document);
        }
        // 刷新选中的图像
        Message message = this.gallery.mHandler.obtainMessage();
        message.what = 12;
        this.gallery.mHandler.sendMessage(message);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
