/*
 * Runnable run when network playback fails: if the loading dialog is still showing, it stops
 * playback, restores the controls and resets the player, and in every case it then shows a
 * net-error toast with an image for 1000 ms.
 */
package com.obvanex.appcloud.activity;

import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appmill_s239.R;

/**
 * 网络播放出错时的处理：关闭加载框并提示错误
 */
final class PlayNetErrorTask implements Runnable {
	final VideoPlayerActivity activity;

	PlayNetErrorTask(final VideoPlayerActivity videoPlayerActivity) {
		this.activity = videoPlayerActivity;
	}

	@Override
	public final void run() {
		if (activity.loadingDialog != null
				&& activity.loadingDialog.isShowing()) {
			activity.dismissLoadingDialog();
			activity.stopPlay();
			activity.showControls();
			activity.resetPlayer();
		}
		new ToastHandler(activity).showToastWithImage(
				activity.getString(R.string.play_net_err),
				R.drawable.err_datasource_net, 1000);
	}
}
