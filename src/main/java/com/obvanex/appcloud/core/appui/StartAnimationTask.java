/*
 * Runnable that starts AudioPanel's loadingAnimation when it is run.
 */
package com.obvanex.appcloud.core.appui;

final class StartAnimationTask implements Runnable {
	
	final AudioPanel owner;
	
	StartAnimationTask(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		owner.loadingAnimation.start();
	}
}
