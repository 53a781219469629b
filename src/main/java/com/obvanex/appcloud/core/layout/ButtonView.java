/*
 * Builds a tappable button: a borderless Button centered in this frame, under a full-size
 * RelativeLayout overlay that holds an optional badge. loadConfig merges JSON settings into the
 * shared ButtonOptions model. refresh then applies that model: backgrounds and icons from
 * resources or the bitmap cache, text colors, font, sizing and RelativeLayout rules. It also
 * starts image loads for entries that are missing or stale, with callbacks built from this view.
 * The selected flag chooses between the plain images and the toggle images, so setSelectedState
 * re-runs refresh. The frame takes every touch itself, and PressStateListener turns a release into
 * a call to the listener and the task list, which starts with ClickAction.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.DrawableLoader;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appmill_s239.R;
import com.obvanex.appcloud.core.dispatch.IntAction;
import com.obvanex.appcloud.core.dispatch.TaskList;
import com.obvanex.appcloud.core.options.BorderStyle;
import com.obvanex.appcloud.core.options.ButtonOptions;
import com.obvanex.appcloud.core.options.Insets;
import com.obvanex.appcloud.core.options.ShadowStyle;
import com.obvanex.appcloud.core.options.TextShadow;
import com.obvanex.appcloud.core.options.TextStyle;
import com.obvanex.appcloud.download.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ButtonView extends FrameLayout {
    /**
     * Badge view inside labelLayout. It is null while no badge is shown, and showBadge and
     * hideBadge use that to decide whether to create, update or remove it.
     */
    private TextView labelView;
    /**
     * Set only by markLongPressed and never cleared in this class. While the button is selected, a
     * touch shows the press look, and so can click, only once this is true.
     */
    private boolean longPressed = false;
    /**
     * Chooses which images refresh shows: bgImg and icon when false, foreImg and toggleIcon when
     * true.
     */
    private boolean selected = false;
    /**
     * Written by setPressedState. PressStateListener reads it on release and cancel to decide
     * whether to restore the normal filter and whether a click fires.
     */
    boolean pressed = false;
    /**
     * Receives model.viewId on each click. It may be null, and then only the task list runs.
     */
    IntAction listener = null;
    /**
     * -1 means no anchor. These ids are read only by refresh, for layouts 4 and 5.
     */
    public int leftAnchorId = -1;
    public int rightAnchorId = -1;
    /**
     * A 4x5 ColorMatrix that keeps each channel and adds 75 to red, green and blue, so a pixel
     * with red 100 is drawn at 175 (results clamp at 255), brightening the pressed background.
     */
    final float[] pressedFilter = { 1, 0.0f, 0.0f, 0.0f, 75, 0.0f, 1, 0.0f, 0.0f, 75, 0.0f, 0.0f, 1, 0.0f, 75, 0.0f,
        0.0f, 0.0f, 1, 0.0f };
    /**
     * Identity ColorMatrix with zero offsets, used to put the background back to its own colors
     * after a press.
     */
    final float[] normalFilter = { 1, 0.0f, 0.0f, 0.0f, 0, 0.0f, 1, 0.0f, 0.0f, 0, 0.0f, 0.0f, 1, 0.0f, 0, 0.0f, 0.0f,
        0.0f, 1, 0.0f };
    Context context;
    /**
     * The same object that loadConfig fills and returns. ClickAction reads its href, target and
     * onClickCallback.
     */
    public ButtonOptions model;
    /**
     * Typed as TextView but created as a Button. It carries the label text and the icon as a
     * compound drawable.
     */
    public TextView button;
    /**
     * Overlay added after the button so it draws above it. It only hosts the badge.
     */
    private RelativeLayout labelLayout;
    /**
     * Tasks run on each click after the listener. It is public, so other code can add to it.
     */
    public TaskList touchDispatcher;

    /**
     * Child order matters: the wrap-content button goes first, centered, and the match-parent
     * overlay is added after it so the badge draws on top. The click task and the touch listener
     * are installed last, so no touch can arrive before touchDispatcher exists.
     */
    public ButtonView(final Context context) {
        super(context);
        this.context = context;
        this.selected = false;

        final FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(-2, -2);
        btnParams.gravity = 17;

        this.model = new ButtonOptions(this.context);
        this.button = new Button(this.context);
        // Drops the platform button background, so only the frame's own background, set by
        // refresh, is seen.
        this.button.setBackgroundDrawable(null);

        addView(this.button, btnParams);

        final FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.labelLayout = new RelativeLayout(this.context);
        addView(this.labelLayout, labelLayoutParams);

        this.touchDispatcher = new TaskList();
        this.touchDispatcher.add(new ClickAction(this));
        this.setOnTouchListener(new PressStateListener(this));
    }

    /**
     * Returning true keeps every touch from the inner Button and the badge, sending them all to
     * this view's PressStateListener.
     */
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        return true;
    }

    /**
     * Places the icon by model.textAlign. A null icon leaves the button unchanged.
     */
    private void applyIcon(Drawable icon) {
    	if(icon!=null){
    		// The button's own FrameLayout params are changed in place, so a gravity set here
    		// changes where the button sits in the frame.
    		final FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams)this.button.getLayoutParams();
            // Default bounds at intrinsic size. Some textAlign cases below override them.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

            final int top = 0;

            // textAlign picks the side: 1 puts the icon below the text, 3 above, 2 and 5 to the
            // right, and 4 to the left.
            switch (this.model.textAlign) {
                case 1: {
                    if (this.model.text == null) {
                        // Without text the icon is lifted by half a text height. For example, text
                        // height 20 gives shift 10, so the bounds run from -10 to the icon height
                        // minus 10.
                        final int shift = (int)(ImageUtil.getTextHeight(this.model.font.textSize) * 0.5);
                        icon.setBounds(0, top - shift, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() - shift);
                    }
                    this.button.setCompoundDrawables(null, null, null, icon);
                    break;
                }
                case 4: {
                    // setCompoundDrawables replaces all four sides, so the left-side call below is
                    // the one that remains. Gravity 19 holds the button at the left, vertically
                    // centered.
                    this.button.setCompoundDrawables(null, null, icon, null);
                    btnParams.gravity = 19;
                    if (this.model.text == null) {
                        // Half the width of one reference glyph. For example, glyph width 24 gives
                        // an offset of 12, moving the icon 12 right when there is no label.
                        final int offsetX = (int)(ImageUtil.getTextWidth("汗", this.model.font.textSize) * 0.5);
                        icon.setBounds(offsetX, top, offsetX + icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                    this.button.setCompoundDrawables(icon, null, null, null);
                    break;
                }
                case 2:
                case 5: {
                    this.button.setCompoundDrawables(null, null, icon, null);
                    // Gravity 21 holds the button at the right, vertically centered.
                    btnParams.gravity = 21;
                    break;
                }
                case 3: {
                    // Spare vertical room, e.g. minHeight 100 − text 20 − icon 40 (label present)
                    // − top+bottom 10 − spacing 6 = 24.
                    final int spare = this.model.minHeight - ImageUtil.scaleHeight(this.model.font.textSize) - ((this.model.text != null) ? icon.getIntrinsicHeight() : 0) - this.model.padding.top - this.model.padding.bottom - this.model.spacing;
                    int topOffset;
                    // The spare room is split evenly, and negative spare clamps to 0. For example,
                    // spare 24 gives topOffset 12, so the icon spans 12 to 12 plus its height.
                    if (spare > 0) {
                        topOffset = spare / 2;
                    }
                    else {
                        topOffset = 0;
                    }
                    icon.setBounds(new Rect(0, topOffset, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() + topOffset));
                    this.button.setCompoundDrawables(null, icon, null, null);
                    break;
                }
            }
    	}
    }
    
    /**
     * Height kept for text beside a background image. Layouts 1 and 3 reserve a full text height,
     * others half. For example, iconHeight 10, text height 20 and top+bottom 4 give 34 or 24.
     */
    private int getTextReserve() {
        return (this.model.textAlign == 1 || this.model.textAlign == 3) ? (this.model.iconHeight + ImageUtil.getTextHeight(this.model.font.textSize) + this.model.padding.top + this.model.padding.bottom) : (this.model.padding.top + this.model.padding.bottom + this.model.iconHeight + (ImageUtil.getTextHeight(this.model.font.textSize) / 2));
    }

    /**
     * Changes this.model in place and returns it. Keys that are absent keep their current values,
     * and a null object returns the model unchanged. Several fields depend on earlier ones, so the
     * order of reads matters: identifier falls back to type, textActiveColor to textColor, and
     * foreImg to bgImg.
     */
    public final ButtonOptions loadConfig(final JSONObject jsonObject) {
        final ButtonOptions model = this.model;
        if (jsonObject != null) {
            model.singleton = JsonUtil.optBoolean(jsonObject, "singleton", model.singleton);
            model.identifier = JsonUtil.optInt(jsonObject, "identifier", model.identifier);
            model.type = JsonUtil.optInt(jsonObject, "type", model.type);
            model.contextId = JsonUtil.optInt(jsonObject, "context", model.contextId);
            // A negative identifier falls back to type if that is non-negative, otherwise to context.
            // For example, identifier −1 and type 3 give identifier 3.
            if (model.identifier < 0) {
                if (model.type >= 0) {
                    model.identifier = model.type;
                }
                else {
                    model.identifier = model.contextId;
                }
            }
            model.href = JsonUtil.optString(jsonObject, "href", model.href);
            model.onLeaveCallback = JsonUtil.optString(jsonObject, "onLeaveCallback", model.onLeaveCallback);
            model.target = JsonUtil.optString(jsonObject, "target", model.target);
            model.defaultTarget = JsonUtil.optString(jsonObject, "default_target", model.defaultTarget);
            model.onClickCallback = JsonUtil.optString(jsonObject, "onClickCallback", model.onClickCallback);
            model.buttonType = JsonUtil.optInt(jsonObject, "buttonType", model.buttonType);
            // The color is replaced only when the key is present, so an earlier color survives a
            // partial update.
            if (jsonObject.has("bgColor")) {
                model.bgColor = AppConstants.parseColor(JsonUtil.optString(jsonObject, "bgColor", null));
            }
            model.bgImg = JsonUtil.optString(jsonObject, "bgImg", model.bgImg);
            model.text = JsonUtil.optString(jsonObject, "text", model.text);
            if (model.text != null) {
                // Trimmed text is stored, so leading or trailing spaces in the JSON never reach
                // the label.
                model.text = model.text.trim();
            }
            if (jsonObject.has("textColor")) {
                model.textColor = AppConstants.parseColor(JsonUtil.optString(jsonObject, "textColor", null));
            }
            if (jsonObject.has("textActiveColor")) {
                model.textActiveColor = AppConstants.parseColor(JsonUtil.optString(jsonObject, "textActiveColor", null));
            }
            // -1 counts as unset here, so selected text falls back to textColor. This runs after
            // both colors are read, so it sees the values from this JSON.
            if (model.textActiveColor == -1) {
                model.textActiveColor = model.textColor;
            }
            model.textAlign = JsonUtil.optInt(jsonObject, "textAlign", model.textAlign);
            model.layout = JsonUtil.optInt(jsonObject, "layout", model.layout);
            model.viewId = JsonUtil.optInt(jsonObject, "viewId", model.viewId);
            model.visible = JsonUtil.optBoolean(jsonObject, "visible", model.visible);
            model.icon = JsonUtil.optString(jsonObject, "icon", model.icon);
            model.toggleIcon = JsonUtil.optString(jsonObject, "toggleIcon", model.toggleIcon);
            model.foreColor = JsonUtil.optBoolean(jsonObject, "foreColor", model.foreColor);
            // The second background defaults to bgImg, and so does any value that is null or
            // under four characters after trimming.
            model.foreImg = JsonUtil.optString(jsonObject, "foreImg", model.bgImg);
            if (model.foreImg == null || model.foreImg.trim().length() < 4) {
                model.foreImg = model.bgImg;
            }
            model.maxEms = JsonUtil.optInt(jsonObject, "maxEms", model.maxEms);
            if (jsonObject.has("padding")) {
                // Expects four values (top, right, bottom, left), each scaled by
                // ImageUtil.scaleWidth.
                final int[] intArray = JsonUtil.toIntArray(jsonObject.optJSONArray("padding"));
                if (intArray != null) {
                    // A new Insets replaces the old one, so a padding array always sets all four
                    // sides.
                    model.padding = new Insets();
                    model.padding.top = ImageUtil.scaleWidth(intArray[0]);
                    model.padding.right = ImageUtil.scaleWidth(intArray[1]);
                    model.padding.bottom = ImageUtil.scaleWidth(intArray[2]);
                    model.padding.left = ImageUtil.scaleWidth(intArray[3]);
                }
            }
            if (jsonObject.has("margin")) {
                // Same four-value layout as padding. refresh later passes it to setMargins in
                // left, top, right, bottom order.
                final int[] intArray2 = JsonUtil.toIntArray(jsonObject.optJSONArray("margin"));
                if (intArray2 != null) {
                    model.margin = new Insets();
                    model.margin.top = ImageUtil.scaleWidth(intArray2[0]);
                    model.margin.right = ImageUtil.scaleWidth(intArray2[1]);
                    model.margin.bottom = ImageUtil.scaleWidth(intArray2[2]);
                    model.margin.left = ImageUtil.scaleWidth(intArray2[3]);

                }
            }

            if (jsonObject.has("textShadow")) {
                final JSONArray optJSONArrayOrDefault = JsonUtil.optJSONArrayOrDefault(jsonObject, "textShadow", null);
                if (optJSONArrayOrDefault != null) {
                    // The color comes through optFirstString, and positions 1, 2 and 3 give dx, dy
                    // and radius.
                    model.textShadow = new TextShadow(model);
                    model.textShadow.radius = JsonUtil.optFloatAt(optJSONArrayOrDefault, 3);
                    model.textShadow.dx = JsonUtil.optFloatAt(optJSONArrayOrDefault, 1);
                    model.textShadow.dy = JsonUtil.optFloatAt(optJSONArrayOrDefault, 2);
                    model.textShadow.color = AppConstants.parseColor(JsonUtil.optFirstString(optJSONArrayOrDefault));

                }
            }
            if (jsonObject.has("boxShadow")) {
                final JSONArray optJSONArrayOrDefault2 = JsonUtil.optJSONArrayOrDefault(jsonObject, "boxShadow", null);
                if (optJSONArrayOrDefault2 != null) {
                    // The positions differ from textShadow: 1 is radius, 2 is dx and 3 is dy, with
                    // the color again through optFirstString.
                    model.boxShadow = new ShadowStyle();
                    model.boxShadow.dy = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 3);
                    model.boxShadow.radius = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 1);
                    model.boxShadow.dx = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 2);
                    model.boxShadow.color = AppConstants.parseColor(JsonUtil.optFirstString(optJSONArrayOrDefault2));
                }
            }

            // Unlike most fields, these two reset to 0 when their keys are absent, and that sizes
            // the icon in applyIconBitmap and the text reserve.
            model.iconHeight = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "iconHeight", 0));
            model.iconWidth = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "iconWidth", 0));
            if (jsonObject.has("font")) {
                final JSONArray optJSONArrayOrDefault3 = JsonUtil.optJSONArrayOrDefault(jsonObject, "font", null);
                if (optJSONArrayOrDefault3 != null) {
                    // A new TextStyle replaces the old one, with size defaulting to 12 and style
                    // to 0. The size is not scaled here, because refresh hands it to setTextSize.
                    model.font = new TextStyle();
                    model.font.family = JsonUtil.optFirstString(optJSONArrayOrDefault3);
                    model.font.textSize = JsonUtil.optIntFromArray(optJSONArrayOrDefault3, 1, 12);
                    model.font.style = JsonUtil.optIntFromArray(optJSONArrayOrDefault3, 2, 0);
                }
            }
            if (jsonObject.has("border")) {
                final JSONArray optJSONArrayOrDefault4 = JsonUtil.optJSONArrayOrDefault(jsonObject, "border", null);
                if (optJSONArrayOrDefault4 != null) {
                    // Width defaults to 0 and radius to 12, both scaled. The third element is cast
                    // to JSONObject and must hold a four-number "color" array, which is read as
                    // the border insets.
                    model.border = new BorderStyle();
                    model.border.width = ImageUtil.scaleWidth(JsonUtil.optIntFromArray(optJSONArrayOrDefault4, 0, 0));
                    model.border.radius = ImageUtil.scaleWidth(JsonUtil.optIntFromArray(optJSONArrayOrDefault4, 1, 12));
                    final int[] intArray3 = JsonUtil.toIntArray(((JSONObject)optJSONArrayOrDefault4.opt(2)).optJSONArray("color"));
                    model.border.insets = new Insets();
                    model.border.insets.top = ImageUtil.scaleWidth(intArray3[0]);
                    model.border.insets.right = ImageUtil.scaleWidth(intArray3[1]);
                    model.border.insets.bottom = ImageUtil.scaleWidth(intArray3[2]);
                    model.border.insets.left = ImageUtil.scaleWidth(intArray3[3]);
                }
            }
            if (jsonObject.has("minHeight")) {
                // Read only when the key exists, so a value set earlier stays otherwise. A
                // positive result becomes the button's minimum height in refresh.
                model.minHeight = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "minHeight", -1));
            }
        }
        return model;
    }

    /**
     * Applies the model to the view. It sets the background and the icon for the current selected
     * state, starts loads for images that are missing or stale, then sets text styling, layout
     * rules, id, visibility and padding. It is safe to call again after loadConfig,
     * setSelectedState or setLabelText, since each step overwrites the previous one.
     */
    public final void refresh() {
        // Both statuses start current, so an image that is never looked up never triggers a load
        // because of its status.
        int bgStatus = AppConstants.CACHE_CURRENT;
        int foreStatus = AppConstants.CACHE_CURRENT;
        // Clears any earlier color. applyBackground sets it again only when its own conditions
        // hold.
        this.setBackgroundColor(0);

        // A resource-prefixed bgImg loads from resources, with no cache lookup and no
        // download.
        if (this.model.buttonType != 0 && this.model.bgImg != null && this.model.bgImg.startsWith(AppConstants.RES_PREFIX) && !this.selected) {
            final String substring = this.model.bgImg.substring(AppConstants.RES_PREFIX.length());
            this.setBackgroundDrawable(DrawableLoader.getDrawable(this.context, substring));
        }
        else {
            Bitmap foreBitmap = null;
            Bitmap bgBitmap = null;
            // Image backgrounds need buttonType != 0. bgImg is the unselected image and foreImg the
            // selected one.
            if (this.model.buttonType != 0 && this.model.bgImg != null && this.model.bgImg.length() > 0) {
                // The status comes from the manifest cache and the bitmap from the bitmap cache.
                // Either one can start a reload below.
                bgStatus = ManifestCache.getInstance().getCacheStatus(this.model.bgImg);
                bgBitmap = BitmapCache.getInstance(this.context).get(this.model.bgImg);
                if (!this.selected) {
                    this.applyBackground(bgBitmap);
                }
            }
            // Resource-prefixed foreImg works like bgImg and applies only while selected. In this
            // branch neither background is loaded from the cache.
            if (this.model.buttonType != 0 && this.model.foreImg != null && this.model.foreImg.startsWith(AppConstants.RES_PREFIX) && this.selected) {
                final String substring2 = this.model.foreImg.substring(AppConstants.RES_PREFIX.length());
                this.setBackgroundDrawable(DrawableLoader.getDrawable(this.context, substring2));
            }
            else {
                if (this.model.buttonType != 0 && this.model.foreImg != null && this.model.foreImg.length() > 0) {
                    foreStatus = ManifestCache.getInstance().getCacheStatus(this.model.foreImg);
                    foreBitmap = BitmapCache.getInstance(this.context).get(this.model.foreImg);
                    if (this.selected) {
                        this.applyBackground(foreBitmap);
                    }
                }
                // Reloads when the image is missing or stale. With buttonType 0 the status stays
                // current, so nothing is requested.
                if ((this.model.buttonType != 0 && bgBitmap == null) || bgStatus != AppConstants.CACHE_CURRENT) {
                    (new ImageLoadTask(this.context, null, true, 0, 0, false, new IdleBitmapCallback(this))).execute(new String[] { this.model.bgImg });
                }
                // foreImg defaults to bgImg, so both requests can name the same image.
                if ((this.model.buttonType != 0 && foreBitmap == null) || foreStatus != AppConstants.CACHE_CURRENT) {
                    (new ImageLoadTask(this.context, null, true, 0, 0, false, new BusyBitmapCallback(this))).execute(new String[] { this.model.foreImg });
                }
            }
        }
        
        int iconStatus;
        int toggleIconStatus;
        Bitmap iconBitmap;
        Bitmap toggleIconBitmap;
        // icon is the unselected icon and toggleIcon the selected one. Either may be a resource or a
        // cached image.
        if(this.model.icon != null && this.model.icon.startsWith(AppConstants.RES_PREFIX)){
        	String iconName = this.model.icon.substring(AppConstants.RES_PREFIX.length());
            Drawable icon = DrawableLoader.getDrawable(this.context,iconName);
            if(icon!=null && !this.selected)
            	applyIcon(icon);
        }else{
        	// Statuses start current, so an icon that is not configured never triggers a reload
        	// because of its status.
        	iconStatus = AppConstants.CACHE_CURRENT;
            toggleIconStatus = AppConstants.CACHE_CURRENT;
        	if (this.model.icon != null && this.model.icon.length() > 0) {
        		iconBitmap = BitmapCache.getInstance(this.context).get(this.model.icon);
                iconStatus = ManifestCache.getInstance().getCacheStatus(this.model.icon);
                if (!this.selected && iconBitmap != null) {
                    this.applyIconBitmap(iconBitmap);
                }
            } else {
            	// A missing icon leaves iconBitmap null, which still reaches the load check below.
            	iconBitmap = null;
            }
            if (this.model.toggleIcon != null && this.model.toggleIcon.startsWith(AppConstants.RES_PREFIX)) {
                String toggleIconName = this.model.toggleIcon.substring(AppConstants.RES_PREFIX.length());
                Drawable icon = DrawableLoader.getDrawable(context,toggleIconName);
                if(icon!=null && this.selected)
                	applyIcon(icon);
            } else {
            	// These loads are requested only when toggleIcon is not a resource name. The third
            	// argument is true only when the bitmap is missing, so a stale but cached icon
            	// passes false.
            	toggleIconBitmap = null;
                if (this.model.toggleIcon != null && this.model.toggleIcon.length() > 0) {
                	toggleIconBitmap = BitmapCache.getInstance(this.context).get(this.model.toggleIcon);
                    toggleIconStatus = ManifestCache.getInstance().getCacheStatus(this.model.toggleIcon);
                    if (this.selected && toggleIconBitmap != null) {
                        this.applyIconBitmap(toggleIconBitmap);
                    }
                }
    			if (iconBitmap == null || iconStatus != AppConstants.CACHE_CURRENT) {
                    new ImageLoadTask(this.context, null, iconBitmap == null, 0, 0, false, new IdleBindCallback(this)).execute(new String[] { this.model.icon });
                }
                if (toggleIconBitmap == null || toggleIconStatus != AppConstants.CACHE_CURRENT) {
                    new ImageLoadTask(this.context, null, toggleIconBitmap == null, 0, 0, false, new BusyBindCallback(this)).execute(new String[] { this.model.toggleIcon });
                }
            }
        }

        // Together with setSingleLine below, a long label ends in an ellipsis instead of wrapping.
        this.button.setEllipsize(TextUtils.TruncateAt.END);
        final TextView button = this.button;
        final int textColor = this.model.textColor;
        // The order matches states below: textActiveColor pairs with the selected state and
        // textColor with every other state.
        final int[] colors = {this.model.textActiveColor, textColor };
        // selected state first, default state last
        final int[][] states = new int[2][];
        // 16842913 is the platform's state_selected attribute, so setSelectedState switches the
        // text color.
        states[0] = new int[] { 16842913 };
        // An empty state set matches any state, so it must come last or it would hide the selected
        // entry.
        states[1] = new int[0];
        button.setTextColor(new ColorStateList(states, colors));

        if (this.model.textShadow != null) {
            this.button.setShadowLayer(this.model.textShadow.radius, this.model.textShadow.dx, this.model.textShadow.dy, this.model.textShadow.color);
        }
        if (this.model.font != null) {
            // setTextSize with one float uses sp units, so the JSON font size is in sp.
            this.button.setTextSize(this.model.font.textSize);
            this.button.setTypeface(Typeface.create(this.model.font.family, this.model.font.style));
        }
        this.button.setSingleLine();
        // maxEms + 1 ems, the same factor that measureLabelWidth uses. For example, maxEms 3
        // allows 4.
        this.button.setMaxEms(this.model.maxEms + 1);
        // Null text leaves whatever the button already shows.
        if (this.model.text != null) {
            this.button.setText(this.model.text);
        }
        this.button.setCompoundDrawablePadding(this.model.spacing);
        // The button itself has no padding. The model padding is applied to the frame at the end
        // instead.
        this.button.setPadding(0, 0, 0, 0);
        this.button.setGravity(17);
        if (this.model.minHeight > 0) {
            this.button.setMinHeight(this.model.minHeight);
        }
        // Anchoring rules apply only when identifier is 1 or buttonType is 2. They take effect only under
        // a RelativeLayout parent.
        if (this.model.identifier == 1 || this.model.buttonType == 2) {
        	// Fresh params replace those the parent gave. For layout 1, rule 9 aligns to the
        	// parent's left, 11 to its right, 13 centers in the parent, and 1 places the button to
        	// the right of an anchor id.
        	RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(-2, -2);
            switch (this.model.layout) {
                case 1: {
                    btnParams.addRule(9);
                    break;
                }
                case 2: {
                    btnParams.addRule(11);
                    break;
                }
                case 3: {
                    btnParams.addRule(13);
                    break;
                }
                // When both anchors are set, addRule for the same verb replaces the earlier value,
                // so the right anchor is the one kept.
                case 4: {
                    if (-1 != this.leftAnchorId) {
                        btnParams.addRule(1, this.leftAnchorId);
                    }
                    // falls through to the right anchor
                }
                case 5: {
                    if (-1 != this.rightAnchorId) {
                        btnParams.addRule(1, this.rightAnchorId);
                    }
                    break;
                }
            }
            if (this.model.margin != null) {
                btnParams.setMargins(this.model.margin.left, this.model.margin.top, this.model.margin.right, this.model.margin.bottom);
            }
            // Rule 15 centers vertically in every layout case.
            btnParams.addRule(15);
            this.setLayoutParams(btnParams);
        }
        // The id comes from model.viewId, the same value the listener receives on a tap.
        this.setId(this.model.viewId);

        // 0 is VISIBLE and 8 is GONE, so a hidden button takes no space in its parent.
        this.setVisibility(this.model.visible ? 0 : 8);
        if (this.model.padding != null) {
            this.setPadding(this.model.padding.left, this.model.padding.top, this.model.padding.right, this.model.padding.bottom);
        }

    }
    
    
    /**
     * Takes effect only on the next refresh, and only for layout 4.
     */
    public final void setLeftAnchor(final int leftAnchorId) {
        this.leftAnchorId = leftAnchorId;
    }

    /**
     * Sets the background image, preceded by the model color when one is set or foreColor is on.
     */
    public final void applyBackground(Bitmap bitmap) {
        // -2 means no color. With buttonType 0, a color is set only when foreColor is on.
        if ((-2 != this.model.bgColor && this.model.buttonType != 0) || this.model.foreColor) {
            this.setBackgroundColor(this.model.bgColor);
        }
        // Crop mode center-crops to the label width by the text reserve. Otherwise the image is
        // resized to minHeight, or to the text reserve when minHeight is not positive.
        if (this.model.identifier == AppConstants.CROP_TYPE) {
            final int textReserve = this.getTextReserve();
            // The crop uses the measured label width and the text reserve. For example, width 100
            // and reserve 34 produce a 100 by 34 center crop.
            bitmap = ImageUtil.cropCenter(bitmap, this.measureLabelWidth(), textReserve);
            this.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), bitmap));
        }
        else {
            int minHeight = this.model.minHeight;
            // For example, minHeight 0 with a text reserve of 24 resizes the image to height 24,
            // with width 0 passed to resizeBitmap.
            if (minHeight <= 0) {
                minHeight = this.getTextReserve();
            }
            bitmap = ImageUtil.resizeBitmap(bitmap, 0, minHeight);
            this.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), bitmap));
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the viewId callback but not the task list.
     */
    public final void setListener(final IntAction listener) {
        this.listener = listener;
    }

    /**
     * refresh runs only when the text was null before, because applyIcon and the spare-height
     * maths treat a null label differently. For example, setting "OK" on an empty button re-lays
     * the icon, while later changes only set the text.
     */
    public final void setLabelText(final String text) {
        int wasEmpty = (this.model.text == null) ? 1 : 0;
        this.model.text = text;
        this.button.setText(text);
        if (wasEmpty != 0) {
            this.refresh();
        }
    }

    /**
     * Marks the Button selected so its ColorStateList picks textActiveColor, then refresh swaps in
     * foreImg and toggleIcon.
     */
    public final void setSelectedState(final boolean selected) {
        this.selected = selected;
        this.button.setSelected(selected);
        this.refresh();
    }

    /**
     * Width for cropped backgrounds: horizontal padding plus one glyph width per em. For example,
     * glyph width 20 and maxEms 3 give 80 plus padding, and layouts other than 1 and 3 add iconHeight.
     */
    public final int measureLabelWidth() {
        return (this.model.textAlign == 1 || this.model.textAlign == 3) ? (this.model.padding.left + this.model.padding.right + ImageUtil.getTextWidth("汗", this.model.font.textSize) * (this.model.maxEms + 1)) : (this.model.iconHeight + this.model.padding.left + this.model.padding.right + ImageUtil.getTextWidth("汗", this.model.font.textSize) * (this.model.maxEms + 1));
    }

    /**
     * The icon is sized to iconWidth by iconHeight from loadConfig, which default to 0 when
     * absent, before applyIcon places it.
     */
    public final void applyIconBitmap(Bitmap resizeBitmap) {
        resizeBitmap = ImageUtil.resizeBitmap(resizeBitmap, this.model.iconWidth, this.model.iconHeight);
        final BitmapDrawable icon = new BitmapDrawable(this.context.getResources(), resizeBitmap);
        icon.setAntiAlias(true);
        applyIcon(icon);
    }

    /**
     * Creates the badge when none is shown, right-aligned in the overlay; otherwise only replaces
     * its text. The text is padded with a space on each side.
     */
    public final void showBadge(final String text) {
        if (this.labelView != null) {
            this.labelView.setText(" " + text + " ");
        }
        else {
            (this.labelView = new TextView(this.context)).setBackgroundResource(R.drawable.audio_thumb);
            this.labelView.setGravity(17);
            this.labelView.setText(" " + text + " ");
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 11 pins the badge to the overlay's right edge.
            layoutParams.addRule(11);
            this.labelLayout.addView(this.labelView, layoutParams);
        }
    }

    /**
     * True applies the brightening filter to the current background, so a background must already
     * be set. False only clears the flag, and PressStateListener restores the colors.
     */
    public final void setPressedState(final boolean pressed) {
        this.pressed = pressed;
        if (pressed) {
            this.getBackground().setColorFilter(new ColorMatrixColorFilter(this.pressedFilter));
            // Sets the same drawable again after changing its filter.
            this.setBackgroundDrawable(this.getBackground());
        }
    }

    public final boolean isSelectedState() {
        return this.selected;
    }

    public final boolean isLongPressed() {
        return this.longPressed;
    }

    /**
     * Nothing in this class clears the flag, so once it is set a selected button keeps reacting to
     * presses.
     */
    public final void markLongPressed() {
        this.longPressed = true;
    }

    public final void hideBadge() {
        if (this.labelView != null) {
            // Setting the field to null lets the next showBadge build a new badge.
            this.labelLayout.removeView(this.labelView);
            this.labelView = null;
        }
    }
}
