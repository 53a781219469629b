/*
 * Runnable that clears the screen by removing all modules from the owner's ui components.
 */
package com.obvanex.appcloud.bridge;

/**
 * 刷新界面任务项
 *
 */
final class ViewRefreshTask implements Runnable {
	final LayoutStyle owner;

	ViewRefreshTask(final LayoutStyle owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.uiComponents.removeAllModules();
	}
}
