/*
 * Copies the gallery view's top margin onto the activity's root layout, so both start at the same
 * vertical offset. It does nothing while the root layout is null.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;

final class GalleryTopMarginTask implements Runnable {
    final GalleryManager owner;

    GalleryTopMarginTask(GalleryManager gallerymanager) {
        super();
        this.owner = gallerymanager;
    }

    public final void run() {
        if (this.owner.activity.rootLayout != null) {
            // Both views must carry RelativeLayout params, or these casts throw
            // ClassCastException.
            android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) this.owner.activity.rootLayout
                    .getLayoutParams();
            layoutparams.topMargin = ((android.widget.RelativeLayout.LayoutParams)
                    owner.currentView.getLayoutParams()).topMargin;
            // Setting the params again is what makes the new margin take effect in layout.
            this.owner.activity.rootLayout.setLayoutParams(layoutparams);
            Log.i("GalleryManager", (new StringBuilder()).append("in LocGallery1,over, set webview topMargin:")
                    .append(layoutparams.topMargin).toString());
        }
    }
}
