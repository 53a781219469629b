package com.obvanex.appcloud.core.appui;

import android.view.View;

/**
 * Opens the page stored in a clicked list item's ItemTag through the activity's appHelper.
 */
final class ItemClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	ItemClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		ItemTag tag = (ItemTag) v.getTag();
        // Views without an ItemTag are ignored.
        if (tag != null) {
            owner.activity.appHelper.openPage(tag.url, tag.target);
        }
	}
}
