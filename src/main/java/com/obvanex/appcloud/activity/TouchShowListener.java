/*
 * Toggles the video control panel on each press once the player is prepared. It always returns
 * false, so the view still receives every event.
 */
package com.obvanex.appcloud.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchShowListener implements View.OnTouchListener {
	final VideoPlayerActivity owner;
	
	TouchShowListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && owner.isPrepared) {
				if (owner.isControlPanelVisible())
					owner.hideControls();
				else
					owner.showControls();
			}
		} else {
			return false;
		}
		return false;
	}
}
