/*
 * Runnable that starts AudioPanel's loadingAnimation when it is run.
 */
package com.obvanex.appcloud.core.appui;

final class StartAnimationRunnable implements Runnable {
	
	final AudioPanel owner;
	
	StartAnimationRunnable(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		owner.loadingAnimation.start();
	}
}
