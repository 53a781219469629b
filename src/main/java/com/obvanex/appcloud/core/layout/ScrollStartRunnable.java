package com.obvanex.appcloud.core.layout;

final class ScrollStartRunnable implements Runnable{
	final SideMenuLayout owner;

	ScrollStartRunnable(SideMenuLayout sideMenu) {
		this.owner = sideMenu;
	}

	/**
	 * Starts executing the active part of the class' code. This method is
	 * called when a thread is started that has been created with a class which
	 * implements {@code Runnable}.
	 *
	 * @see Thread#start()
	 */
	public void run() {
		owner.scrollView.toggle();
	}

}
