/*
 * Timer task that drives picture gallery auto play. On each tick it flips the shared play
 * direction at the first and last items, then posts message 10 with that direction to the
 * gallery's handler, which performs the fling.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Message;

import java.util.TimerTask;

final class GalleryAutoPlayTask extends TimerTask {
    final PictureGallery gallery;
    int itemCount;

    GalleryAutoPlayTask(PictureGallery gal) {
        this.gallery = gal;
        // The count is read once here, so items added later do not move the turnaround point.
        this.itemCount = this.gallery.mPictureGallery.getCount();
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.gallery.mPictureGallery.getSelectedItemPosition() == 0) {
            this.gallery.mPlayDirect = PictureGallery.AUTO_FRONT;
        }
        if (this.itemCount - 1 == this.gallery.mPictureGallery.getSelectedItemPosition()) {
            this.gallery.mPlayDirect = PictureGallery.AUTO_BACK;
        }
        Message message = this.gallery.mHandler.obtainMessage();
        message.what = 10;
        message.arg1 = this.gallery.mPlayDirect;
        this.gallery.mHandler.sendMessage(message);
    }
}
