/*
 * Keeps the mini play button hidden while its animation runs and shows it again when the animation
 * ends.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
	
	
	final AudioPanel owner;
	
	FadeAnimationListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onAnimationStart(Animation anim) {
		owner.miniPlayButton.setVisibility(View.GONE);
	}
	@Override
	public final void onAnimationRepeat(Animation anim) { }
	@Override
	public final void onAnimationEnd(Animation anim) {
		// Clearing the animation first means the button is shown plainly and the finished
		// animation is not replayed or left applied.
		owner.miniPlayButton.clearAnimation();
		owner.miniPlayButton.setVisibility(View.VISIBLE);
	}
}
