/*
 * A two-view side menu laid out in one horizontal row: the first view is offset wide and the
 * second is one screen wide. expand scrolls to x 0 to reveal the first view and pads the
 * activity's overlay on the left by offset; collapse scrolls to x offset and removes that padding.
 * Touches are watched from onInterceptTouchEvent. onTouchEvent never calls super, so finger drags
 * never scroll the row; only expand and collapse move it. The constructor's cast throws
 * ClassCastException unless the context is an AppcloudActivity.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;

public class MineHorizontalScrollView extends HorizontalScrollView {
    private AppcloudActivity activity;
    private com.obvanex.appcloud.core.layout.MineHorizontalScrollView self;
    private LinearLayout container;
    /**
     * Set to true by expand and false by collapse; no other scrolling updates it.
     */
    private boolean expanded;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private View secondaryView;
    /**
     * Width of the first view, which is also the scroll x of the collapsed state. show sets it.
     */
    private int offset;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public MineHorizontalScrollView(Context context) {
        super(context);
        this.expanded = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.offset = 0;
        this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        this.maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        self = this;
        // The view stays invisible until show fills the row.
        self.setVisibility(View.INVISIBLE);
        self.setBackgroundDrawable(null);
        self.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        activity = (AppcloudActivity) context;
        container = new LinearLayout(context);
        LinearLayout.LayoutParams v1 = new LinearLayout.LayoutParams(-2, -1);
        // Gravity 1 is CENTER_HORIZONTAL.
        v1.gravity = 1;
        addView(container, v1);
        setHorizontalScrollBarEnabled(false);
        setFadingEdgeLength(0);
    }

    private void expand() {
        activity.mainLayout.overlay.setPadding(offset, 0, 0, 0);
        self.smoothScrollTo(0, 0);
        expanded = true;
    }

    private void collapse() {
        activity.mainLayout.overlay.setPadding(0, 0, 0, 0);
        self.smoothScrollTo(offset, 0);
        expanded = false;
    }

    public final void toggle() {
        if (!expanded) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * Expects at least two views. An array shorter than two throws ArrayIndexOutOfBoundsException
     * after the row has already been emptied. Example: offset 200 gives a row 200 plus the screen
     * width wide, collapsed at scroll x 200.
     */
    public final void show(View[] views, View secondaryView, int offset) {
        this.secondaryView = secondaryView;
        this.offset = offset;
        ViewGroup row = (ViewGroup) getChildAt(0);
        row.removeAllViews();
        row.addView(views[0], offset, -1);
        row.addView(views[1], ImageUtil.screenWidth, -1);
        self.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new ScrollCheckRunnable(this), 500);
        new Handler().postDelayed(new ScrollSettleRunnable(this), 1000);
    }

    public final boolean isExpanded() {
        return expanded;
    }

    // Tracks swipes without stealing touches from the children.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float currentY = ev.getY();
        float currentX = ev.getX();

        // Obtained on the first event after each release; ACTION_UP recycles it and clears the
        // field.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // deltaX is negative when the finger moved right. Example: down at x 100 and up at
                // x 300 gives -200. That expands if 200 exceeds scaleWidth(88) and the vertical
                // drift stays under 36 pixels. A leftward move longer than scaleWidth(48)
                // collapses instead.
                float deltaX = downX - currentX;
                float deltaY = downY - currentY;
                // Velocity is measured in pixels per second and capped at the system maximum. A
                // release slower than the minimum fling velocity changes nothing.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity) {
                    if (deltaX < -ImageUtil.scaleWidth(88) && Math.abs(deltaY) < 36) {
                        expand();
                    } else if (deltaX > ImageUtil.scaleWidth(48)) {
                        collapse();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
            default:
                break;
        }
        return true;
    }
}
