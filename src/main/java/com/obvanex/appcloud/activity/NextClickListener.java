/*
 * Click handler that cancels the progress timer, moves to the next playlist item with wrap-around,
 * selects it in the gallery and plays it from the start.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

/**
 * 播放下一个
 *
 */
final class NextClickListener implements View.OnClickListener {

    final VideoPlayerActivity owner;

    NextClickListener(VideoPlayerActivity context) {
        owner = context;
    }

    public final void onClick(View v) {
        if (owner.progressTimer != null) {
            owner.progressTimer.cancel();
            owner.progressTimer = null;
            owner.isPrepared = false;
        }
        // Wraps around: with 4 items, index 3 is set to -1, and the increment below makes it 0.
        if (owner.currentIndex == owner.playList.size() - 1) {
            owner.currentIndex = -1;
        }
        ++owner.currentIndex;
        owner.gallery.setSelection(owner.currentIndex);
        owner.savedPosition = -1;
        owner.galleryAdapter.notifyDataSetChanged();
        owner.playIndex(owner.currentIndex);
    }
}
