/*
 * Runs the video player's reactions to progress, control and player-state messages. It updates the
 * seek bar, fades out the controls and starts playback once prepared. On slow, timed-out, bad-data
 * or network failures it dismisses the loading dialog, stops, resets and shows the controls. Cases
 * 14 and 15 run even when the activity is stopped; the others do not.
 */
package com.obvanex.appcloud.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appcloud.multimedia.MvPlayer;
import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appmill_s239.R;

/** 视频播放Handler */
final class VideoPlayerHandler extends Handler {
    final VideoPlayerActivity owner;
	
	VideoPlayerHandler(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case VideoPlayerActivity.MSG_UPDATE_PROGRESS:
			// Progress uses the player's position units and is skipped until the player is
			// prepared.
			if (owner.mediaPlayer != null && owner.isPrepared)
				owner.seekBar.setProgress(owner.mediaPlayer.getCurrentPosition());
			break;

		case VideoPlayerActivity.MSG_HIDE_CONTROLS:
			if (!owner.isStopped) {
				AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
				alphaanimation.setDuration(2000L);
				owner.controlPanel.setAnimation(alphaanimation);
				// INVISIBLE keeps the panel's layout space while the 2000 ms alpha animation fades
				// it out.
				owner.controlPanel.setVisibility(View.INVISIBLE);
			}
			break;

		case 10:
			if (!owner.isStopped) {
				Log.v("handler", "MVPlayer.PREPARED");
				// Preparation finished, so a pending slow-speed message 11 is dropped before
				// playback starts.
				owner.handler.removeMessages(11);
				owner.startPlayback();
			}
			break;

		case 11:
			// Applies only to remote streams that have left idle; local files are never treated as
			// slow.
			if (!owner.isStopped && !MvPlayer.isIdle() && !owner.isLocal) {
				Log.v("handler", "MVPlayer.SPEED_LOW");
				owner.dismissLoadingDialog();
				(new ToastHandler(owner)).showToastMessage(owner.getString(R.string.play_reset_err), 2000);
				owner.resetPlayer();
				owner.showControls();
				owner.stopPlay();
			}
			break;

		case 12:
			if (!owner.isStopped) {
				// The toast and control reset run only while the loading dialog is still up, so a
				// late message does not repeat them. The shared player is reset either way.
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					owner.dismissLoadingDialog();
					owner.stopPlay();
					if (NetworkUtil.isNetworkConnected(owner.playerContext))
						(new ToastHandler(owner)).showToastWithImage(owner.getString(R.string.play_time_out), R.drawable.net_not_cool, 1000);
					else
						(new ToastHandler(owner)).showToastWithImage(owner.getString(R.string.play_net_err), R.drawable.err_datasource_net, 1000);
					owner.showControls();
					owner.resetPlayer();
				}
				MvPlayer.reset();
			}
			break;

		case 13:
			if (!owner.isStopped) {
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					owner.dismissLoadingDialog();
					owner.stopPlay();
					(new ToastHandler(owner)).showToastWithImage(owner.getString(R.string.data_error), R.drawable.err_datasource_net, 1000);
					owner.showControls();
					owner.resetPlayer();
				}
				// After a data error, message 15 is requested with a 5000 delay, which moves on to
				// the next item.
				owner.sendDelayedMessage(15, 5000);
			}
			break;

		case 14:
			if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
				owner.dismissLoadingDialog();
				owner.stopPlay();
				owner.showControls();
				owner.resetPlayer();
			}
			(new ToastHandler(owner)).showToastWithImage(owner.getString(R.string.play_net_err), R.drawable.err_datasource_net, 1000);
			break;

		case 15:
			if (owner.progressTimer != null) {
				owner.progressTimer.cancel();
				owner.progressTimer = null;
				owner.isPrepared = false;
			}
			// Wraps to the start: with 5 items, index 4 becomes -1 and then 0.
			if (owner.currentIndex == -1 + owner.playList.size())
				owner.currentIndex = -1;
			owner.currentIndex = 1 + owner.currentIndex;
			owner.gallery.setSelection(owner.currentIndex);
			owner.savedPosition = -1;
			owner.galleryAdapter.notifyDataSetChanged();
			owner.playIndex(owner.currentIndex);
			break;
		}
	}
}
