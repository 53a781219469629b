/*
 * Holds the shared state for pinch and double-tap zoom on a picture gallery. The selected item's
 * image is mirrored into a MultiTouchView overlay, and the overlay is moved and scaled instead of
 * the image. PhotoZoomTouchListener and PhotoZoomGestureListener read and write these package
 * fields directly. bindTouchListener installs the gallery's touch listener, and every gesture is
 * ignored until setEnabled(true) is called.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

import com.obvanex.appmill_s239.R;

public final class PhotoZoom  {
    PictureGallery gallery;
    public MultiTouchView touchView;
    View selectedImageView;
    boolean zoomEnabled;
    GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the last pointer position used for panning; prevTouchPoint keeps
     * the value it had before.
     */
    PointF lastTouchPoint;
    int moveResult;
    int touchMode;
    PointF prevTouchPoint;
    /**
     * Fixed point the overlay scales around, chosen when the second finger goes down.
     */
    PointF pinchCenter;
    /**
     * Finger distance at the previous pinch step; each step's scale is the ratio of the new
     * distance to this one.
     */
    float scaleDistance;
    /**
     * Drawable taken off the selected image while the overlay shows it.
     */
    Drawable savedDrawable;
    /**
     * Obtained on the first touch and recycled on ACTION_UP, so each gesture gets its own tracker.
     */
    VelocityTracker velocityTracker;
    
    public PhotoZoom(PictureGallery gallery, MultiTouchView touchView) {
        this.gallery = gallery;
        this.touchView = touchView;
        this.lastTouchPoint = new PointF();
        this.prevTouchPoint = new PointF();
        this.pinchCenter = new PointF();
        this.touchMode = TOUCH_NONE;
        this.gallery.setTouchView(this.touchView);
        this.zoomEnabled = false;
        this.gestureDetector = new GestureDetector(gallery.getContext(), new PhotoZoomGestureListener(this));
    }
    static final int TOUCH_ZOOM = 1, TOUCH_MOVE = 2,TOUCH_NONE = 0;
    
    /** 两指间距离 */
    static float spacing(MotionEvent event) {
        // Needs at least two pointers; for example, fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    public final void attachToView(ImageView currentSelectedView) {
        // Attaching happens only while the overlay is hidden, so repeated calls
        // during a zoom keep its bounds.
        if (this.touchView.getVisibility() != View.VISIBLE) {
            Drawable currentSelectedDrawable = currentSelectedView.getDrawable();
            this.touchView.setConsultView(currentSelectedView);
            this.touchView.setBound(currentSelectedView.getLeft(), currentSelectedView.getTop(), currentSelectedView.getRight(),
                    currentSelectedView.getBottom());
            this.touchView.setImageDrawable(currentSelectedDrawable);
            Log.e("PhotoZoom", "设置图像：" +currentSelectedDrawable);
            this.gallery.setAttachView(currentSelectedView);
            this.touchView.setVisibility(View.VISIBLE);
            this.touchView.setInitialScaleType(currentSelectedView.getScaleType());
        }
    }
    
    
    public final void setEnabled(boolean zoomEnable) {
        this.zoomEnabled = zoomEnable;
    }
    
    public final boolean isEnabled() {
        return this.zoomEnabled;
    }
    
    
    public final void refreshSelectedView() {
        if (this.zoomEnabled) {
            // Uses the image view inside the gallery's currently selected item.
            this.selectedImageView = this.gallery.getSelectedView().findViewById(R.id.imageview);
            attachToView((ImageView)this.selectedImageView);
        }
    }
    
    public final void bindTouchListener()
    {
        this.gallery.setOnTouchListener(new PhotoZoomTouchListener(this));
    }
    
}
