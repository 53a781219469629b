/*
 * Posted runnable that adds RelativeLayout's ALIGN_BOTTOM rule (constant 8) against layout_bottom
 * to the owner's layoutView, then sets the params again so the rule takes effect.
 */
package com.obvanex.appcloud.core.layout;

import android.widget.RelativeLayout;

import com.obvanex.appmill_s239.R;

final class AlignBottomRunnable
	implements Runnable
{
	final SharePagerLayout owner;
	AlignBottomRunnable(SharePagerLayout pagerlayout)
	{
		owner = pagerlayout;
	}
	
	@Override
	public final void run()
	{
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)owner.layoutView.getLayoutParams();
		layoutparams.addRule(8, R.id.layout_bottom);
		owner.layoutView.setLayoutParams(layoutparams);
	}
}
