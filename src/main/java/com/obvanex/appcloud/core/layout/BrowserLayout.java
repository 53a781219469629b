/*
 * Builds a fixed tree of containers around the web view and maps slot names onto those containers.
 * The root FrameLayout holds contentLayer, where a top bar and a bottom bar are pinned to the
 * edges and a middle column fills the space between them. Above contentLayer sit the left and
 * right panels, then overlay, then floatingLayer. The middle column stacks middleTopLayout,
 * middleMiddleLayout (which holds browser) and middleBottomLayout. addToSlot, removeFromSlot and
 * insertIntoMiddle match slot names without regard to case; unmatched names do nothing, and a null
 * name throws NullPointerException.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appmill_s239.R;

public final class BrowserLayout extends FrameLayout {

    /**
     * The first eight names are set as view tags below. Of these, only top, bottom, middle, left
     * and right also work as slot names, along with the three align names, which tag no view. The
     * names are static and not final, so reassigning one changes every use.
     */
    public static String topTag = "top";
    public static String bottomTag = "bottom";
    public static String middleTag = "middle";
    public static String middleMiddleTag = "middle_middle";
    public static String middleTopTag = "middle_top";
    public static String middleBottomTag = "middle_bottom";
    public static String leftTag = "left";
    public static String rightTag = "right";
    public static String alignBottomWithMiddleTag = "align_bottom_with_middle";
    public static String alignTopOfBrowserTag = "align_top_of_browser";
    public static String alignBottomOfBrowserTag = "align_bottom_of_browser";
    public final LinearLayout overlay;
    public final LinearLayout floatingLayer;
    public final RelativeLayout contentLayer;
    public final LinearLayout topLayout;
    public final LinearLayout middleLayout;
    public final LinearLayout middleTopLayout;
    public final RelativeLayout middleMiddleLayout;
    public final LinearLayout middleBottomLayout;
    public final LinearLayout bottomLayout;
    public final FrameLayout leftLayout;
    public final FrameLayout rightLayout;
    public final WebViewContainer browser;
    public final ProgressBar loadingIndicator;

    public BrowserLayout(Context context) {
        super(context);
        this.overlay = new LinearLayout(getContext());
        this.floatingLayer = new LinearLayout(getContext());
        this.contentLayer = new RelativeLayout(getContext());
        this.topLayout = new LinearLayout(getContext());
        this.middleLayout = new LinearLayout(getContext());
        this.middleTopLayout = new LinearLayout(getContext());
        this.middleMiddleLayout = new RelativeLayout(getContext());
        this.middleBottomLayout = new LinearLayout(getContext());
        this.bottomLayout = new LinearLayout(getContext());
        this.leftLayout = new FrameLayout(getContext());
        this.rightLayout = new FrameLayout(getContext());
        this.loadingIndicator = new ProgressBar(getContext());
        this.browser = new WebViewContainer(getContext());

        // In these params -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Rule 10 is ALIGN_PARENT_TOP,
        // so the top bar spans the full width at its content height, and rule 12 below pins the
        // bottom bar to the bottom edge.
        android.widget.RelativeLayout.LayoutParams topParams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        topParams.addRule(10);
        android.widget.RelativeLayout.LayoutParams bottomParams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        bottomParams.addRule(12);
        android.widget.RelativeLayout.LayoutParams middleParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        // Rules 2 (ABOVE) and 3 (BELOW) refer to the ids given to bottomLayout and topLayout
        // below, so the middle column fills whatever space the two bars leave. Changing those ids
        // breaks this placement.
        middleParams.addRule(2, R.id.layout_bottom);
        middleParams.addRule(3, R.id.layout_top);

        contentLayer.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));

        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setTag(topTag);
        topLayout.setId(R.id.layout_top);

        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setTag(bottomTag);
        bottomLayout.setId(R.id.layout_bottom);

        middleTopLayout.setTag(middleTopTag);
        middleTopLayout.setId(R.id.layout_middle_top);

        middleMiddleLayout.setTag(middleMiddleTag);
        middleMiddleLayout.setId(R.id.layout_middle_middle);

        middleBottomLayout.setTag(middleBottomTag);
        middleBottomLayout.setId(R.id.layout_middle_bottom);

        // Vertical stack, top to bottom: middleTopLayout and middleBottomLayout take their content
        // height, while middleMiddleLayout asks for the parent's full height.
        middleLayout.addView(middleTopLayout, new android.widget.FrameLayout.LayoutParams(-1, -2));
        middleLayout.addView(middleMiddleLayout, new android.widget.FrameLayout.LayoutParams(-1, -1));
        middleLayout.addView(middleBottomLayout, new android.widget.FrameLayout.LayoutParams(-1, -2));

        browser.setId(R.id.browser);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setTag(middleTag);
        middleLayout.setId(R.id.layout_middle);

        // browser becomes index 0 of middleMiddleLayout. A middle-slot view inserted at position 0
        // therefore comes before browser and is drawn beneath it.
        middleMiddleLayout.addView(browser, new android.widget.RelativeLayout.LayoutParams(-1, -1));

        leftLayout.setTag(leftTag);
        rightLayout.setTag(rightTag);

        // This order fixes contentLayer's child indexes: middle column 0, top bar 1, bottom bar 2.
        // The position argument of the alignBottomWithMiddle slot counts against these indexes.
        contentLayer.addView(middleLayout, middleParams);
        contentLayer.addView(topLayout, topParams);
        contentLayer.addView(bottomLayout, bottomParams);

        addView(contentLayer);

        loadingIndicator.setIndeterminateDrawable(getResources().getDrawable(R.drawable.boot_loading));
        loadingIndicator.setVisibility(View.GONE);

        // A square spinner, scaleWidth(14) on each side, centred by rule 13 (CENTER_IN_PARENT). It
        // is added last as index 3, so it draws above the bars and the middle column.
        android.widget.RelativeLayout.LayoutParams indicatorParams = new android.widget.RelativeLayout.LayoutParams(ImageUtil.scaleWidth(14), ImageUtil.scaleWidth(14));
        indicatorParams.addRule(13);
        contentLayer.addView(loadingIndicator, indicatorParams);

        // Added after contentLayer, so these layers draw above it, bottom to top: left and right,
        // overlay, floating.
        addView(leftLayout, new android.widget.FrameLayout.LayoutParams(-2, -1));
        addView(rightLayout, new android.widget.FrameLayout.LayoutParams(-2, -1, android.view.Gravity.RIGHT));
        addView(overlay, new android.widget.FrameLayout.LayoutParams(-1, -1));
        addView(floatingLayer, new android.widget.FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Adds view to the container that slot names. A position of 0 or more inserts at that child
     * index, and a negative one appends; left and right ignore position and always append.
     * ViewGroup.addView throws IllegalStateException if the view already has a parent.
     */
    public final void addToSlot(String slot, int position, View view) {
        if (slot.equalsIgnoreCase(bottomTag)) {
            if (position >= 0) {
                bottomLayout.addView(view, position);
            } else {
                bottomLayout.addView(view);
            }
        } else if (slot.equalsIgnoreCase(topTag)) {
            if (position >= 0) {
                topLayout.addView(view, position);
            } else {
                topLayout.addView(view);
            }
        } else if (slot.equalsIgnoreCase(middleTag)) {
            if (position >= 0) {
                // The middle slot targets middleMiddleLayout, not middleLayout, whose tag is
                // middle. Position 0 is browser's index, so inserting at 0 places the view beneath
                // browser.
                middleMiddleLayout.addView(view, position);
            } else {
                middleMiddleLayout.addView(view);
            }
        } else if (slot.equalsIgnoreCase(leftTag)) {
            leftLayout.addView(view);
        } else if (slot.equalsIgnoreCase(rightTag)) {
            rightLayout.addView(view);
        } else if (slot.equalsIgnoreCase(alignBottomWithMiddleTag)) {
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            // Rule 8 (ALIGN_BOTTOM) lines the view's bottom edge up with the middle column's, laid
            // over contentLayer at full width. Appending puts it after the loading indicator, so
            // it draws above that indicator.
            params.addRule(8, R.id.layout_middle);

            if (position >= 0) {
                contentLayer.addView(view, position, params);
            } else {
                contentLayer.addView(view, params);
            }
        } else if (slot.equalsIgnoreCase(alignTopOfBrowserTag)) {
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -2);

            if (position >= 0) {
                middleTopLayout.addView(view, position, params);
            } else {
                middleTopLayout.addView(view, params);
            }
        } else if (slot.equalsIgnoreCase(alignBottomOfBrowserTag)) {
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -2);

            if (position >= 0) {
                // Goes into middleLayout itself, whose children already occupy indexes 0 to 2.
                // Appending places the view after middleBottomLayout, while position 0 puts it
                // above middleTopLayout.
                middleLayout.addView(view, position, params);
            } else {
                middleLayout.addView(view, params);
            }
        }
    }

    /**
     * Uses the same slot-to-container map as addToSlot and invalidates the container so it
     * redraws. No other container is searched, so a view must be removed under the same slot it
     * was added with.
     */
    public final void removeFromSlot(String slot, View view) {
        if (slot.equalsIgnoreCase(bottomTag)) {
            bottomLayout.removeView(view);
            bottomLayout.invalidate();
        } else if (slot.equalsIgnoreCase(topTag)) {
            topLayout.removeView(view);
            topLayout.invalidate();
        } else if (slot.equalsIgnoreCase(middleTag)) {
            middleMiddleLayout.removeView(view);
            middleMiddleLayout.invalidate();
        } else if (slot.equalsIgnoreCase(leftTag)) {
            leftLayout.removeView(view);
            leftLayout.invalidate();
        } else if (slot.equalsIgnoreCase(rightTag)) {
            rightLayout.removeView(view);
            rightLayout.invalidate();
        } else if (slot.equalsIgnoreCase(alignBottomWithMiddleTag)) {
            contentLayer.removeView(view);
            contentLayer.invalidate();
        } else if (slot.equalsIgnoreCase(alignTopOfBrowserTag)) {
            middleTopLayout.removeView(view);
            middleTopLayout.invalidate();
        } else if (slot.equalsIgnoreCase(alignBottomOfBrowserTag)) {
            // addToSlot places these views in middleLayout
            middleLayout.removeView(view);
            middleLayout.invalidate();
        }
    }

    /**
     * Unlike addToSlot, this takes the caller's layout params and always inserts at index 0 of
     * middleMiddleLayout, ahead of browser and of any earlier insert, so the view draws beneath
     * them. Any slot other than middle does nothing.
     */
    public final void insertIntoMiddle(String slot, View view, ViewGroup.LayoutParams params) {
        if (slot.equalsIgnoreCase(middleTag)) {
            middleMiddleLayout.addView(view, 0, params);
        }
    }
}
