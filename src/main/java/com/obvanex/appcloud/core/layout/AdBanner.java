/*
 * Shows one adView in the page layout according to a JSON config, and moves or hides it on later
 * configs. applyConfig merges id, visible and location over the previous values and builds adView
 * the first time it is needed. It then inserts the view at index 0 of the top-of-browser slot or
 * appends it to the bottom-of-browser slot, and records that choice in currentLocation.
 */
package com.obvanex.appcloud.core.layout;

import android.view.Gravity;
import android.view.View;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;

import org.json.JSONObject;

public final class AdBanner extends ActivityComponent {
    private String adId;
    private boolean visible;
    private String location;      // "top" or "bottom"
    private cn.domob.android.ads.l adView;
    /**
     * Slot where adView was last added. It stays null until the first placement, and that null is
     * how a first add is told apart from a move.
     */
    private String currentLocation;

    public AdBanner(AppcloudActivity activity) {
        super(activity);
        this.adId = null;
        this.visible = true;
        this.location = "bottom";
        this.currentLocation = null;
    }

    /**
     * Leaves the visible flag unchanged, so the next applyConfig without a visible key shows the
     * view again.
     */
    public final void hide() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public final void applyConfig(JSONObject config) {
        markDetached();
        // Each key falls back to the current field value, so keys missing from the config keep
        // their earlier settings.
        adId = JsonUtil.optString(config, "id", adId);
        visible = JsonUtil.optBoolean(config, "visible", visible);
        location = JsonUtil.optString(config, "location", location);

        // Returns before a banner that is not to be shown is built. An existing banner is hidden
        // below and keeps its position.
        if (adId == null || (!visible && adView == null)) {
            return;
        }

        if (adView == null) {
            adView = new cn.domob.android.ads.l(activity, adId, "320x50");
            adView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            adView.a(new AdsViewListener(this));
        }

        adView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Example: the view is placed at bottom, then a config of {"location":"top"} arrives. The
        // view is removed from the bottom-of-browser slot and re-added below at index 0 of the top
        // one. Any location other than top, in any case, counts as bottom.
        if (currentLocation != null && !currentLocation.equalsIgnoreCase(location)) {
            if (currentLocation.equalsIgnoreCase("top")) {
                pageLayout.removeFromSlot(BrowserLayout.alignTopOfBrowserTag, adView);
            } else {
                pageLayout.removeFromSlot(BrowserLayout.alignBottomOfBrowserTag, adView);
            }
        } else if (currentLocation != null) {
            // Already placed at this location.
            return;
        }

        if (location.equalsIgnoreCase("top")) {
            pageLayout.addToSlot(BrowserLayout.alignTopOfBrowserTag, 0, adView);
        } else {
            pageLayout.addToSlot(BrowserLayout.alignBottomOfBrowserTag, -1, adView);
        }

        currentLocation = location;
    }
}
