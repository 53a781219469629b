/*
 * Posted by showControls so the control panel fades in on the handler's thread.
 */
package com.obvanex.appcloud.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 显示播放器控制面板
 *
 */
final class ShowControlsRunnable implements Runnable {

    final VideoPlayerActivity owner;

    ShowControlsRunnable(VideoPlayerActivity activity) {
        owner = activity;
    }

    public final void run() {
        AlphaAnimation alphaAnimation = (AlphaAnimation) owner.controlPanel.getAnimation();
        // An animation that has already started is kept. Only when there is none, or it has not
        // started, is a new 500 ms fade from 0 to full opacity attached.
        if (alphaAnimation == null || alphaAnimation.hasStarted() == false) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(500);
            owner.controlPanel.setAnimation(alphaAnimation);
        }
        owner.controlPanel.setVisibility(View.VISIBLE);
    }
}
