/*
 * Maps a double tap to zooming the overlay around the tap point, and a single tap to toggling the
 * captions and the menu bars.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class PhotoZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoZoom zoom;
    
    public PhotoZoomGestureListener(PhotoZoom zoom) {
        this.zoom = zoom;
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // The image used here was set on the earlier ACTION_DOWN, because the detector sees each
        // event before the touch listener's switch updates selectedImageView.
        this.zoom.attachToView((ImageView)this.zoom.selectedImageView);
        this.zoom.savedDrawable = ((ImageView)this.zoom.selectedImageView).getDrawable();
        ((ImageView)this.zoom.selectedImageView).setImageDrawable(null);
        this.zoom.touchView.onDoubleClick(new PointF(event.getX(), event.getY()));
        return super.onDoubleTap(event);
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // 单击显示与隐藏背景文本
    	this.zoom.gallery.changeTextDisplay();
    	// 点击显示与隐藏标题栏
    	this.zoom.gallery.changeContextMenuDisplay();
        return super.onSingleTapConfirmed(event);
    }
}
