/*
 * Swaps AudioPanel's info panel in for the panel layout while the animation runs. When it ends,
 * the panel layout is shown again and the info panel hidden.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.view.animation.Animation;

final class ViewSwapAnimationListener implements Animation.AnimationListener {
	
	final AudioPanel owner;
	
	ViewSwapAnimationListener(AudioPanel owner) { this.owner = owner; }

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.infoPanel.setVisibility(View.INVISIBLE);
		owner.panelLayout.setVisibility(View.VISIBLE);
		// Clearing the animation after hiding stops the finished animation from leaving the info
		// panel drawn in its final frame.
		owner.infoPanel.clearAnimation();
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		owner.infoPanel.setVisibility(View.VISIBLE);
		owner.panelLayout.setVisibility(View.INVISIBLE);
	}
}
