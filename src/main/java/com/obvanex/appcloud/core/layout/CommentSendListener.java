/*
 * Click listener that forwards a send-button press to the owning comment bar's sendComment.
 */
package com.obvanex.appcloud.core.layout;

import android.view.View;

final class CommentSendListener implements View.OnClickListener
{
	final CommentBar owner;
	CommentSendListener(CommentBar c) { owner = c; }
	
	@Override
	public final void onClick(View v) {
		owner.sendComment();
	}
}
