/*
 * Runs the picture gallery's UI work on its handler. Message 10 flings one step in the direction
 * given by arg1. Message 11 moves the highlighted page dot to arg1 wrapped by the style's content
 * length. Message 12 hides the zoom overlay image and clears it.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvanex.appmill_s239.R;

final class GalleryHandler extends Handler {
    final PictureGallery gallery;

    GalleryHandler(PictureGallery gal) {
        this.gallery = gal;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                // Starts at the negative speed, so any arg1 other than the two directions flings
                // the same way as the front direction.
                int playSpeed = -this.gallery.mStyle.playSpeed;
                if (message.arg1 == PictureGallery.AUTO_FRONT) {
                    playSpeed = -this.gallery.mStyle.playSpeed;
                }
                if (message.arg1 == PictureGallery.AUTO_BACK) {
                    playSpeed = this.gallery.mStyle.playSpeed;
                }
                // No fling happens until the selected picture's full image is loaded, so auto play
                // waits on slow downloads.
                if (this.gallery.mGalleryAdapter.isLoaded()) {
                    this.gallery.mPictureGallery.fling(playSpeed);
                    return;
                }
                return;
            case 11:
                // e.g. arg1 7 with 5 pages lights dot 2.
                this.gallery.mDotPosition = message.arg1 % this.gallery.styleContentLength;
                if (this.gallery.mDotPosition > this.gallery.styleContentLength) {
                    this.gallery.mDotPosition = 0;
                }
                this.gallery.mDots[this.gallery.mDotPosition].setBackgroundResource(R.drawable.player_big_point);
                // The previous dot is shrunk only when it differs, so a repeated index keeps its
                // big dot.
                if (this.gallery.mDotPosition != this.gallery.mPreDotPosition) {
                    this.gallery.mDots[this.gallery.mPreDotPosition].setBackgroundResource(R.drawable.player_small_point);
                }
                this.gallery.mPreDotPosition = this.gallery.mDotPosition;
                return;
            case 12:
                PhotoZoom photoZoom = this.gallery.mPhotoZoom;
                photoZoom.touchView.setVisibility(View.GONE);
                photoZoom.touchView.setImageDrawable(null);
                return;
            default:
                return;
        }
    }
}
