/*
 * Drives pan and pinch on the gallery's zoom overlay from touch events, returning true to keep the
 * Gallery from scrolling while the overlay handles a gesture. Each event goes first to the gesture
 * detector and the velocity tracker. Then ACTION_DOWN picks the image, a second pointer starts a
 * pinch, and ACTION_MOVE either shifts the overlay or scales it by the change in finger spacing.
 * Along the way the gallery's attach view is set or cleared, so its onDraw can keep the overlay
 * against the image's edge.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appmill_s239.R;

final class PhotoZoomTouchListener implements View.OnTouchListener {
    final PhotoZoom zoom;
    
    PhotoZoomTouchListener(PhotoZoom zoom) {
        this.zoom = zoom;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean resultFlag = false;

        // With zoom off the method returns false, and the Gallery gets every event unchanged.
        if (this.zoom.zoomEnabled == true) {
            
            this.zoom.gestureDetector.onTouchEvent(event);

            if (this.zoom.velocityTracker == null) {
                this.zoom.velocityTracker = VelocityTracker.obtain();
            }
            this.zoom.velocityTracker.addMovement(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: //0
                    this.zoom.touchMode = PhotoZoom.TOUCH_MOVE;
                    this.zoom.prevTouchPoint.set(this.zoom.lastTouchPoint);
                    this.zoom.lastTouchPoint.set( event.getRawX(),  event.getRawY());
                    // The cached image is replaced when it is missing, when it has scrolled fully
                    // off screen (right edge at or before 0, or left edge at or past the screen
                    // width), or when it is not the selected item's image. ACTION_DOWN itself is
                    // not consumed, so the Gallery can still start a scroll.
                    if ((this.zoom.selectedImageView == null) 
                    		|| (this.zoom.selectedImageView.getRight() <= 0)
                    		|| (this.zoom.selectedImageView.getLeft() >= ImageUtil.screenWidth) 
                    		|| this.zoom.selectedImageView != this.zoom.gallery.getSelectedView().findViewById(R.id.imageview))
                    {
                        this.zoom.selectedImageView = this.zoom.gallery.getSelectedView().findViewById(R.id.imageview);
                        Log.e("PhotoZoom", "更新selectView:" + this.zoom.selectedImageView);
                    }
                    Log.i("PhotoZoom", "pointer 0 down");
                    break;
                case MotionEvent.ACTION_UP: //1
                    this.zoom.touchMode = PhotoZoom.TOUCH_NONE;
                    if (this.zoom.velocityTracker != null) {
                        this.zoom.velocityTracker.recycle();
                        this.zoom.velocityTracker = null;
                    }
                    Log.v("PhotoZoom", "pointer 0 up");
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: //5
                    // The overlay is attached first, so it holds the image before the image's own
                    // drawable is cleared below.
                    this.zoom.attachToView((ImageView)this.zoom.selectedImageView);
                    this.zoom.touchMode = PhotoZoom.TOUCH_ZOOM;
                    this.zoom.scaleDistance = this.zoom.spacing(event);
                    // The pivot is the overlay edge that lies inside the screen, at mid-height; a
                    // left edge at 40 pins the left side. Only when the overlay covers the full
                    // width does it pivot on the fingers' midpoint, and that event is consumed;
                    // for example, fingers at (100,200) and (300,400) give (200,300).
                    if (this.zoom.touchView.getLeft() > 0)
                    {
                        this.zoom.pinchCenter.set(this.zoom.touchView.getLeft(), (this.zoom.touchView.getBottom() + this.zoom.touchView.getTop()) / 2);
                    }else if (this.zoom.touchView.getRight() < ImageUtil.screenWidth) {
                        this.zoom.pinchCenter.set(this.zoom.touchView.getRight(), (this.zoom.touchView.getBottom() + this.zoom.touchView.getTop()) / 2);
                    }else {
                        this.zoom.pinchCenter.set(0.5F * (event.getX(0) + event.getX(1)), 0.5F * (event.getY(0) + event.getY(1)));
                        resultFlag = true;
                    }
                    this.zoom.savedDrawable = ((ImageView)this.zoom.selectedImageView).getDrawable();
                    ((ImageView)this.zoom.selectedImageView).setImageDrawable(null);
                    Log.v("PhotoZoom", "pointer 1 down");
                    break;
                case MotionEvent.ACTION_POINTER_UP: //6
                    this.zoom.touchMode = PhotoZoom.TOUCH_MOVE;
                    // The pan goes on from the finger that stays down, in raw coordinates.
                    int kept = event.getActionIndex() == 0 ? 1 : 0;
                    // getRawX minus getX is the view's offset on screen, which is added to the
                    // kept finger's local x; raw 500, local 480 and kept x 300 give 320.
                    this.zoom.lastTouchPoint.set(event.getRawX() - event.getX() + event.getX(kept), event.getRawY() - event.getY() + event.getY(kept));
                    // Once a finger lifts, an overlay shrunk below the image's width snaps back to
                    // the image's bounds.
                    if ((this.zoom.touchView.getWidth() < this.zoom.selectedImageView.getWidth())
                        && (this.zoom.touchView.getVisibility() == View.VISIBLE)) {
                        this.zoom.touchView.setBound(this.zoom.selectedImageView.getLeft(), this.zoom.selectedImageView.getTop(), 
                                this.zoom.selectedImageView.getRight(), this.zoom.selectedImageView.getBottom());
                    }
                    Log.v("PhotoZoom", "pointer 1 up");
                    break;
                case MotionEvent.ACTION_MOVE: //2
                    Log.v("PhotoZoom", "pointer move");
                    // The event is consumed when the overlay sits strictly inside the image
                    // horizontally, or when it overhangs both screen edges.
                    if (((this.zoom.touchView.getLeft() > this.zoom.selectedImageView.getLeft()) &&  
                            (this.zoom.touchView.getRight() < this.zoom.selectedImageView.getRight())) ||
                        ((this.zoom.touchView.getLeft() < 0) && (this.zoom.touchView.getRight() > ImageUtil.screenWidth))) {
                        resultFlag = true;
                    }
                    if ((this.zoom.touchMode == PhotoZoom.TOUCH_MOVE) && (this.zoom.touchView.getVisibility() == View.VISIBLE))
                    {
                        // The pan delta is taken in raw coordinates, so the Gallery's own movement
                        // does not affect it; a move from (100,200) to (130,190) shifts the
                        // overlay 30 right and 10 up.
                        int distanceX = (int)(event.getRawX() - this.zoom.lastTouchPoint.x);
                        int distanceY = (int)(event.getRawY() - this.zoom.lastTouchPoint.y);
                        this.zoom.prevTouchPoint.set(this.zoom.lastTouchPoint);
                        this.zoom.lastTouchPoint.set(event.getRawX(), event.getRawY());
                        // Velocity is in pixels per second, and only its sign is used below.
                        this.zoom.velocityTracker.computeCurrentVelocity(1000);
                        float speedX = this.zoom.velocityTracker.getXVelocity();
                        this.zoom.moveResult = this.zoom.touchView.setPosition(distanceX + this.zoom.touchView.getLeft(), distanceY + this.zoom.touchView.getTop(), 
                                distanceX + this.zoom.touchView.getRight(), distanceY + this.zoom.touchView.getBottom());
                        
                        // A nonzero moveResult with the same sign as the horizontal velocity
                        // attaches the overlay to the image, so onDraw keeps them together.
                        // Otherwise, when the image is fully on screen and the overlay's width
                        // differs from it, the attach is dropped and the event is consumed.
                        if ((this.zoom.moveResult != 0) && (this.zoom.moveResult * speedX > 0.0F)) {
                            this.zoom.gallery.setAttachView((ImageView)this.zoom.selectedImageView);
                        }else {
                            if ((this.zoom.selectedImageView.getLeft() >= 0) && 
                                (this.zoom.selectedImageView.getRight() <= ImageUtil.screenWidth) && 
                                (this.zoom.touchView.getWidth() != this.zoom.selectedImageView.getWidth())) {
                                this.zoom.gallery.setAttachView((ImageView)null);
                                resultFlag = true;
                            }
                        }
                    }
                    else if ((this.zoom.touchMode == PhotoZoom.TOUCH_ZOOM) 
                    		&& (this.zoom.touchView.getVisibility() == View.VISIBLE)) {
                    	
                        // While pinching, the overlay is detached only if it is wider than an
                        // image that lies wholly on screen; otherwise it stays attached to the
                        // image.
                        if ((this.zoom.selectedImageView.getLeft() >= 0) && 
                            (this.zoom.selectedImageView.getRight() <= ImageUtil.screenWidth) && 
                            (this.zoom.touchView.getWidth() > this.zoom.selectedImageView.getWidth())) {
                            this.zoom.gallery.setAttachView((ImageView)null);                          
                        }else {
                            this.zoom.gallery.setAttachView((ImageView)this.zoom.selectedImageView);
                        }
                        float spacing = this.zoom.spacing(event);
                        // Scale is incremental: a spacing of 100 followed by 120 gives 1.2, and
                        // storing 120 makes the next step compare against it.
                        float scale = spacing / this.zoom.scaleDistance;
                        this.zoom.scaleDistance = spacing;
                        this.zoom.touchView.setScale(scale, this.zoom.pinchCenter);
                        resultFlag = true;
                    }
                    break;
            }
        }
        return resultFlag;
    }
}
