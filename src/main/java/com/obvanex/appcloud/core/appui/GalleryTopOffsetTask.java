/*
 * Moves the activity's root layout down so it starts below the gallery view. The new top margin is
 * the gallery's height (counted only when the config has a top bar) plus the gallery's own top
 * margin. It does nothing while the root layout is null.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;

final class GalleryTopOffsetTask implements Runnable {
    final GalleryManager owner;

    GalleryTopOffsetTask(GalleryManager gallerymanager) {
        super();
        this.owner = gallerymanager;
    }

    public final void run() {
        if (this.owner.activity.rootLayout != null) {
            android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) this.owner.activity.rootLayout
                    .getLayoutParams();
            int galleryHeight;
            if (owner.viewConfig.hasTopBar) {
                // getHeight gives the measured height, so this reflects the gallery's current
                // layout. It is 0 if the gallery has not been laid out yet.
                galleryHeight = this.owner.currentView.getHeight();
            } else {
                galleryHeight = 0;
            }
            // Example: height 120 and margin 10 give 130 with a top bar, and just 10 without one.
            layoutparams.topMargin = galleryHeight + ((android.widget.RelativeLayout.LayoutParams)this.owner.currentView
                    .getLayoutParams()).topMargin;
            this.owner.activity.rootLayout.setLayoutParams(layoutparams);
            Log.i("GalleryManager", (new StringBuilder()).append("in LocGallery2, top, set webview topMargin:")
                    .append(layoutparams.topMargin).toString());
        }
    }
}
