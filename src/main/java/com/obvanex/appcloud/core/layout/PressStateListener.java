/*
 * Turns raw touches on a ButtonView into press feedback and clicks. Down applies the press look
 * through setPressedState. Up restores the normal filter and fires the listener and the task list
 * only when that look was applied. Cancel restores without firing. It always returns true,
 * consuming every event.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

final class PressStateListener implements View.OnTouchListener
{
    final ButtonView buttonView;
    
    PressStateListener(final ButtonView buttonView) {
        this.buttonView = buttonView;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 0 is ACTION_DOWN. A selected button shows the press, and so can click, only
            // after markLongPressed. For example, a selected button that was never long-pressed
            // ignores a tap.
            case 0: {
                if (!this.buttonView.isSelectedState()) {
                    this.buttonView.setPressedState(true);
                    break;
                }
                if (this.buttonView.isLongPressed()) {
                    this.buttonView.setPressedState(true);
                    break;
                }
                break;
            }
            // Action 1 is ACTION_UP.
            case 1: {
                // A click fires only if the press look was applied on down. The listener gets
                // model.viewId, then the task list runs.
                if (this.buttonView.pressed) {
                    this.buttonView.getBackground().setColorFilter(new ColorMatrixColorFilter(this.buttonView.normalFilter));
                    this.buttonView.setBackgroundDrawable(this.buttonView.getBackground());
                    if (this.buttonView.listener != null) {
                        this.buttonView.listener.onIndex(this.buttonView.model.viewId);
                    }
                    this.buttonView.touchDispatcher.runAll();
                }
                this.buttonView.setPressedState(false);
                break;
            }
            // Action 3 is ACTION_CANCEL. The look is reset and no click fires.
            case 3: {
                if (this.buttonView.pressed) {
                    this.buttonView.getBackground().setColorFilter(new ColorMatrixColorFilter(this.buttonView.normalFilter));
                    this.buttonView.setBackgroundDrawable(this.buttonView.getBackground());
                }
                this.buttonView.setPressedState(false);
                break;
            }
        }
        return true;
    }
}
