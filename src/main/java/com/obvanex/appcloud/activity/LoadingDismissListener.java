/*
 * Runs when the loading dialog closes. It cancels any pending link resolution and clears
 * loadingDialog so playIndex builds a new one. If playback never became ready, it marks playback
 * stopped.
 */
package com.obvanex.appcloud.activity;

import android.content.DialogInterface;

/**
 * 加载对话框关闭事件
 *
 */
final class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final VideoPlayerActivity owner;

    LoadingDismissListener(VideoPlayerActivity context) {
        owner = context;
    }

    public final void onDismiss(DialogInterface dialog) {
        if (owner.urlLoadTask != null && !owner.urlLoadTask.isCancelled()) {
            owner.urlLoadTask.cancel(true);
            owner.urlLoadTask = null;
        }
        dialog.cancel();
        owner.loadingDialog = null;
        if (!owner.isReady) {
            owner.updatePlayIcon(false);
            owner.isStopped = true;
        }
    }
}
