/*
 * Mirror of the collapse handler: it sends status 3, expands the panel, and sets both shared
 * AudioPanel flags to true, where collapse sets mExpandByDefault to false.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;

/** 恢复到展开状态 */
final class ExpandClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	ExpandClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		owner.playerManager.sendStatusBroadcast(3, 0);
        owner.expandPanel();
        AudioPanel.mExpandedByManual = true;
        AudioPanel.mExpandByDefault = true;
	}
}
