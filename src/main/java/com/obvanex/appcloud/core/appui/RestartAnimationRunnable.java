/*
 * Restarts AudioPanel's scaleAnimation: it is stopped first if running, then started again.
 */
package com.obvanex.appcloud.core.appui;

final class RestartAnimationRunnable implements Runnable {
	
	final AudioPanel owner;
	
	RestartAnimationRunnable(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		if (owner.scaleAnimation.isRunning()) {
            owner.scaleAnimation.stop();
        }
        owner.scaleAnimation.start();
	}
}
