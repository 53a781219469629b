/*
 * Timer task, run every 500 ms once onPrepared schedules it, that posts MSG_UPDATE_PROGRESS to the
 * handler unless isSeeking is set.
 */
package com.obvanex.appcloud.activity;

import java.util.TimerTask;

/**
 * 进度时间器任务
 *
 */
final class ProgressTimerTask extends TimerTask {
    final VideoPlayerActivity owner;

    ProgressTimerTask(VideoPlayerActivity activity) {
        owner = activity;
    }

    public final void run() {
        if (!owner.isSeeking) {
            // 2: 更新播放进度
            owner.sendDelayedMessage(VideoPlayerActivity.MSG_UPDATE_PROGRESS, 0);
        }
    }
}
