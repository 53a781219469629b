/*
 * Replays the current item from the beginning; setting savedPosition to -1 stops onPrepared from
 * seeking back to an old position.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

/**
 * 重新播放
 *
 */
final class ReplayClickListener implements View.OnClickListener {

    final VideoPlayerActivity owner;

    ReplayClickListener(VideoPlayerActivity context) {
        owner = context;
    }

    public final void onClick(View v) {
        owner.savedPosition = -1;
        owner.playIndex(owner.currentIndex);
    }
}
