/*
 * Timer task that gets the hide-controls work off the timer thread by posting MSG_HIDE_CONTROLS to
 * the activity's handler with no delay.
 */
package com.obvanex.appcloud.activity;

import java.util.TimerTask;

/**
 * 隐藏播放器控件
 *
 */
final class HideControlsTask extends TimerTask {
    final VideoPlayerActivity owner;

    HideControlsTask(VideoPlayerActivity activity) {
        owner = activity;
    }

    public final void run() {
        // 3: 隐藏控制面板
        owner.sendDelayedMessage(VideoPlayerActivity.MSG_HIDE_CONTROLS, 0);
    }
}
