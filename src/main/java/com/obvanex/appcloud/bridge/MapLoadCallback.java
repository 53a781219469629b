/*
 * Applies a loaded style map to its owner: unless the result is null or the activity is destroyed,
 * it holds owner.lock while it stores the map, sets splash progress to 100, merges the bean into
 * the map, stops the splash animation and applies the styles.
 */
package com.obvanex.appcloud.bridge;

import java.util.Map;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

final class MapLoadCallback implements ResultCallback {
    final LayoutStyle owner;
    final KeyValuePair bean;

    MapLoadCallback(LayoutStyle owner, KeyValuePair bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void onResult(Object result) {
        if (result != null && !owner.activity.destroyed) {
            synchronized (owner.lock) {
                owner.styles = (Map) result;
                owner.activity.uiController.splash.setProgress(100);
                LayoutStyle.mergeLayout(owner.styles, bean);
                owner.activity.uiController.splash.stopStartAnim();
                owner.applyStyles();
            }
        }
    }
}
