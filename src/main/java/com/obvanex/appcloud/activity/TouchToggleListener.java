/*
 * Toggles the video control panel on a press once the player is prepared and consumes only that
 * press. Consuming the press means Android keeps sending the rest of that gesture here.
 */
package com.obvanex.appcloud.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener implements View.OnTouchListener {
	final VideoPlayerActivity owner;
	
	TouchToggleListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean consumed = false;
		// While unprepared, and on any release, returns false without toggling.
		if (!owner.isPrepared || event.getAction() == MotionEvent.ACTION_UP)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			consumed = true;
			if (owner.isControlPanelVisible())
				owner.hideControls();
			else
				owner.showControls();
		}
		return consumed;
	}
}
