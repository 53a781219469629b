/*
 * Hides AudioPanel's panel layout during its slide animation and leaves it invisible afterwards.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class SlideAnimationListener implements Animation.AnimationListener {
	
	final AudioPanel owner;
	
	SlideAnimationListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
    public final void onAnimationStart(Animation animation) {
        owner.panelLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.panelLayout.getLayoutParams();
        // Zeroing the left margin undoes any offset from dragging, so the panel rests at its
        // normal spot.
        params.leftMargin = 0;
        owner.panelLayout.setLayoutParams(params);
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.panelLayout.clearAnimation();
        // INVISIBLE rather than GONE keeps the panel's layout space reserved after the slide.
        owner.panelLayout.setVisibility(View.INVISIBLE);
    }
}
