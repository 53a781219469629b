/*
 * Each timer tick reads the player's position and passes it to the lyric view, then asks it to
 * redraw.
 */
package com.obvanex.appcloud.core.appui;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final PlayerPagerView owner;
	ProgressTimerTask(PlayerPagerView playerpagerview) {
		super();
		this.owner = playerpagerview;
	}

	public final void run() {
		int  position=owner.activity.uiController.audio
				.getPlayPosition();
		// A position of 0 is sent as 100. For example, 0 becomes 100 and 5300 stays 5300.
		long current = position == 0 ? 100L : position;
		owner.lyricView.getDuration(current);
		// postInvalidate is used because this runs on the Timer thread and not the UI thread.
		owner.lyricView.postInvalidate();
	}
}
