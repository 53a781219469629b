/*
 * Runnable wrapper that, when run, calls toggle on its MineHorizontalScrollView.
 */
package com.obvanex.appcloud.core.layout;

final class ScrollSettleRunnable
	implements Runnable
{
	final MineHorizontalScrollView view;

	ScrollSettleRunnable(MineHorizontalScrollView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.toggle();
	}
}
