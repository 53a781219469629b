/*
 * Runnable whose only action is calling toggle on the held MineHorizontalScrollView.
 */
package com.obvanex.appcloud.core.layout;

final class ScrollCheckRunnable
	implements Runnable
{
	final MineHorizontalScrollView view;

	ScrollCheckRunnable(MineHorizontalScrollView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.toggle();
	}
}
