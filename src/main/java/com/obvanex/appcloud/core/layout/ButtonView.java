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
import com.obvanex.appcloud.core.options.AnimationSpec;
import com.obvanex.appcloud.core.options.BorderStyle;
import com.obvanex.appcloud.core.options.DialogOptions;
import com.obvanex.appcloud.core.options.Insets;
import com.obvanex.appcloud.core.options.ShadowStyle;
import com.obvanex.appcloud.core.options.TextStyle;
import com.obvanex.appcloud.download.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Composite button: a Button for text and icon under a RelativeLayout overlay for the badge. All
 * touches are handled here, and images come from BitmapCache or asynchronous loads.
 */
public final class ButtonView extends FrameLayout {
    private TextView labelView;
    private boolean longPressed = false;
    private boolean selected = false;
    boolean pressed = false;
    IntAction listener = null;
    public int leftAnchorId = -1;
    public int rightAnchorId = -1;
    /**
     * Identity color matrix with +75 added to red, green and blue, which brightens the background
     * while pressed. ColorMatrix clamps results at 255.
     */
    final float[] pressedFilter = { 1, 0.0f, 0.0f, 0.0f, 75, 0.0f, 1, 0.0f, 0.0f, 75, 0.0f, 0.0f, 1, 0.0f, 75, 0.0f,
        0.0f, 0.0f, 1, 0.0f };
    /**
     * Identity matrix with zero offsets, restoring the unpressed colors on release or cancel.
     */
    final float[] normalFilter = { 1, 0.0f, 0.0f, 0.0f, 0, 0.0f, 1, 0.0f, 0.0f, 0, 0.0f, 0.0f, 1, 0.0f, 0, 0.0f, 0.0f,
        0.0f, 1, 0.0f };
    Context context;
    public DialogOptions model;
    public TextView button;
    private RelativeLayout labelLayout;
    public TaskList touchDispatcher;

    public ButtonView(final Context context) {
        super(context);
        this.context = context;
        this.selected = false;

        // -2 is WRAP_CONTENT; gravity 17 centers the button in this frame.
        final FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(-2, -2);
        btnParams.gravity = 17;

        this.model = new DialogOptions(this.context);
        this.button = new Button(this.context);
        // The Button has no background of its own, so this view's background (images, pressed
        // filter) is what shows.
        this.button.setBackgroundDrawable(null);

        addView(this.button, btnParams);

        // -1 is MATCH_PARENT. The overlay is added after the button so the badge draws on top of
        // it.
        final FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.labelLayout = new RelativeLayout(this.context);
        addView(this.labelLayout, labelLayoutParams);

        this.touchDispatcher = new TaskList();
        // Runs on every completed tap, after the IntAction listener.
        this.touchDispatcher.add(new ClickAction(this));
        this.setOnTouchListener(new PressStateListener(this));
    }

    /**
     * Claims every touch so the inner Button never gets it; PressStateListener on this view
     * handles press and click.
     */
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        return true;
    }

    /**
     * Places the icon by model.maxLines. A null icon leaves the button unchanged.
     */
    private void applyIcon(Drawable icon) {
    	if(icon!=null){
    		final FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams)this.button.getLayoutParams();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

            final int top = 0;

            // 1 puts the icon at the bottom, 3 at the top, 2 and 5 at the right, and 4 at the
            // left. Other values ignore the icon.
            switch (this.model.maxLines) {
                case 1: {
                    if (this.model.confirmText == null) {
                        // With no label, lifts the icon by half a text height, e.g. text height 20
                        // moves the bounds up 10 px.
                        final int shift = (int)(ImageUtil.getTextHeight(this.model.textStyle.textSize) * 0.5);
                        icon.setBounds(0, top - shift, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() - shift);
                    }
                    this.button.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, icon);
                    break;
                }
                case 4: {
                    this.button.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
                    // 19 is LEFT|CENTER_VERTICAL.
                    btnParams.gravity = 19;
                    if (this.model.confirmText == null) {
                        // With no label, indents the icon by half the width of one sample glyph.
                        final int offsetX = (int)(ImageUtil.getTextWidth("汗", this.model.textStyle.textSize) * 0.5);
                        icon.setBounds(offsetX, top, offsetX + icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                    this.button.setCompoundDrawables(icon, (Drawable)null, (Drawable)null, (Drawable)null);
                    break;
                }
                case 2:
                case 5: {
                    this.button.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
                    // 21 is RIGHT|CENTER_VERTICAL.
                    btnParams.gravity = 21;
                    break;
                }
                case 3: {
                    // Spare vertical room, e.g. maxHeight 100 − text 20 − icon 40 (label present)
                    // − left+right 10 − spacing 6 = 24.
                    final int spare = this.model.maxHeight - ImageUtil.scaleHeight(this.model.textStyle.textSize) - ((this.model.confirmText != null) ? icon.getIntrinsicHeight() : 0) - this.model.titleStyle.left - this.model.titleStyle.right - this.model.spacing;
                    int topOffset;
                    // Half the spare room goes above the icon (24 → 12). A negative remainder pins
                    // it at 0.
                    if (spare > 0) {
                        topOffset = spare / 2;
                    }
                    else {
                        topOffset = 0;
                    }
                    icon.setBounds(new Rect(0, topOffset, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() + topOffset));
                    this.button.setCompoundDrawables((Drawable)null, icon, (Drawable)null, (Drawable)null);
                    break;
                }
            }
    	}
    }
    
    /**
     * Height kept for text beside a background image. Layouts 1 and 3 reserve a full text height,
     * others half. For example, margin 10, text height 20 and left+right 4 give 34 or 24.
     */
    private int getTextReserve() {
        return (this.model.maxLines == 1 || this.model.maxLines == 3) ? (this.model.margin + ImageUtil.getTextHeight(this.model.textStyle.textSize) + this.model.titleStyle.left + this.model.titleStyle.right) : (this.model.titleStyle.left + this.model.titleStyle.right + this.model.margin + (ImageUtil.getTextHeight(this.model.textStyle.textSize) / 2));
    }

    /**
     * Merges JSON into the shared model. A missing key keeps the current value, and a null object
     * changes nothing.
     */
    public final DialogOptions loadConfig(final JSONObject jsonObject) {
        final DialogOptions model = this.model;
        if (jsonObject != null) {
            model.cancelable = JsonUtil.optBoolean(jsonObject, "singleton", model.cancelable);
            model.width = JsonUtil.optInt(jsonObject, "identifier", model.width);
            model.height = JsonUtil.optInt(jsonObject, "type", model.height);
            model.gravity = JsonUtil.optInt(jsonObject, "context", model.gravity);
            // A negative width falls back to height if that is non-negative, otherwise to gravity.
            // For example, width −1 and height 3 give width 3.
            if (model.width < 0) {
                if (model.height >= 0) {
                    model.width = model.height;
                }
                else {
                    model.width = model.gravity;
                }
            }
            model.title = JsonUtil.optString(jsonObject, "href", model.title);
            model.background = JsonUtil.optString(jsonObject, "onLeaveCallback", model.background);
            model.message = JsonUtil.optString(jsonObject, "target", model.message);
            model.positiveText = JsonUtil.optString(jsonObject, "default_target", model.positiveText);
            model.negativeText = JsonUtil.optString(jsonObject, "onClickCallback", model.negativeText);
            model.padding = JsonUtil.optInt(jsonObject, "buttonType", model.padding);
            if (jsonObject.has("bgColor")) {
                // Color keys are parsed only when present, so an absent key never overwrites a
                // color already set.
                model.minWidth = AppConstants.parseColor(JsonUtil.optString(jsonObject, "bgColor", (String)null));
            }
            model.cancelText = JsonUtil.optString(jsonObject, "bgImg", model.cancelText);
            model.confirmText = JsonUtil.optString(jsonObject, "text", model.confirmText);
            if (model.confirmText != null) {
                model.confirmText = model.confirmText.trim();
            }
            if (jsonObject.has("textColor")) {
                model.animationRes = AppConstants.parseColor(JsonUtil.optString(jsonObject, "textColor", (String)null));
            }
            if (jsonObject.has("textActiveColor")) {
                model.offset = AppConstants.parseColor(JsonUtil.optString(jsonObject, "textActiveColor", (String)null));
            }
            // −1 means no active color; selected text then uses the normal textColor.
            if (model.offset == -1) {
                model.offset = model.animationRes;
            }
            model.maxLines = JsonUtil.optInt(jsonObject, "textAlign", model.maxLines);
            model.lineCount = JsonUtil.optInt(jsonObject, "layout", model.lineCount);
            model.timeout = JsonUtil.optInt(jsonObject, "viewId", model.timeout);
            model.dimBackground = JsonUtil.optBoolean(jsonObject, "visible", model.dimBackground);
            model.subtitle = JsonUtil.optString(jsonObject, "icon", model.subtitle);
            model.hint = JsonUtil.optString(jsonObject, "toggleIcon", model.hint);
            model.autoDismiss = JsonUtil.optBoolean(jsonObject, "foreColor", model.autoDismiss);
            // The second background defaults to cancelText, and so does any value that is null or
            // under four characters after trimming.
            model.tag = JsonUtil.optString(jsonObject, "foreImg", model.cancelText);
            if (model.tag == null || model.tag.trim().length() < 4) {
                model.tag = model.cancelText;
            }
            model.textGravity = JsonUtil.optInt(jsonObject, "maxEms", model.textGravity);
            if (jsonObject.has("padding")) {
                // Expects four values (left, top, right, bottom), each scaled by
                // ImageUtil.scaleWidth.
                final int[] intArray = JsonUtil.toIntArray(jsonObject.optJSONArray("padding"));
                if (intArray != null) {
                    model.titleStyle = new Insets();
                    model.titleStyle.left = ImageUtil.scaleWidth(intArray[0]);
                    model.titleStyle.top = ImageUtil.scaleWidth(intArray[1]);
                    model.titleStyle.right = ImageUtil.scaleWidth(intArray[2]);
                    model.titleStyle.bottom = ImageUtil.scaleWidth(intArray[3]);
                }
            }
            if (jsonObject.has("margin")) {
                final int[] intArray2 = JsonUtil.toIntArray(jsonObject.optJSONArray("margin"));
                if (intArray2 != null) {
                    model.messageStyle = new Insets();
                    model.messageStyle.left = ImageUtil.scaleWidth(intArray2[0]);
                    model.messageStyle.top = ImageUtil.scaleWidth(intArray2[1]);
                    model.messageStyle.right = ImageUtil.scaleWidth(intArray2[2]);
                    model.messageStyle.bottom = ImageUtil.scaleWidth(intArray2[3]);

                }
            }

            if (jsonObject.has("textShadow")) {
                // Index 0 is the color. Indexes 3, 1 and 2 later feed setShadowLayer as radius, dx
                // and dy.
                final JSONArray optJSONArrayOrDefault = JsonUtil.optJSONArrayOrDefault(jsonObject, "textShadow", (JSONArray)null);
                if (optJSONArrayOrDefault != null) {
                    model.buttonStyle = new AnimationSpec(model);
                    model.buttonStyle.angle = JsonUtil.optFloatAt(optJSONArrayOrDefault, 3);
                    model.buttonStyle.fromScale = JsonUtil.optFloatAt(optJSONArrayOrDefault, 1);
                    model.buttonStyle.toScale = JsonUtil.optFloatAt(optJSONArrayOrDefault, 2);
                    model.buttonStyle.type = AppConstants.parseColor(JsonUtil.optFirstString(optJSONArrayOrDefault));

                }
            }
            if (jsonObject.has("boxShadow")) {
                // Index 0 is the color; indexes 1, 2 and 3 go to radius, dx and dy.
                final JSONArray optJSONArrayOrDefault2 = JsonUtil.optJSONArrayOrDefault(jsonObject, "boxShadow", (JSONArray)null);
                if (optJSONArrayOrDefault2 != null) {
                    model.iconStyle = new ShadowStyle();
                    model.iconStyle.dy = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 3);
                    model.iconStyle.radius = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 1);
                    model.iconStyle.dx = JsonUtil.optFloatAt(optJSONArrayOrDefault2, 2);
                    model.iconStyle.color = AppConstants.parseColor(JsonUtil.optFirstString(optJSONArrayOrDefault2));
                }
            }

            // Unlike most keys, an absent iconHeight or iconWidth resets these to 0 instead of
            // keeping the old value.
            model.margin = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "iconHeight", 0));
            model.inset = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "iconWidth", 0));
            if (jsonObject.has("font")) {
                final JSONArray optJSONArrayOrDefault3 = JsonUtil.optJSONArrayOrDefault(jsonObject, "font", (JSONArray)null);
                // Font array: family name, size (default 12) and Typeface style (default 0).
                if (optJSONArrayOrDefault3 != null) {
                    model.textStyle = new TextStyle();
                    model.textStyle.text = JsonUtil.optFirstString(optJSONArrayOrDefault3);
                    model.textStyle.textSize = JsonUtil.optIntFromArray(optJSONArrayOrDefault3, 1, 12);
                    model.textStyle.textColor = JsonUtil.optIntFromArray(optJSONArrayOrDefault3, 2, 0);
                }
            }
            if (jsonObject.has("border")) {
                final JSONArray optJSONArrayOrDefault4 = JsonUtil.optJSONArrayOrDefault(jsonObject, "border", (JSONArray)null);
                if (optJSONArrayOrDefault4 != null) {
                    model.border = new BorderStyle();
                    model.border.width = ImageUtil.scaleWidth(JsonUtil.optIntFromArray(optJSONArrayOrDefault4, 0, 0));
                    model.border.radius = ImageUtil.scaleWidth(JsonUtil.optIntFromArray(optJSONArrayOrDefault4, 1, 12));
                    // The third border entry must be an object holding a four-value "color" array.
                    final int[] intArray3 = JsonUtil.toIntArray(((JSONObject)optJSONArrayOrDefault4.opt(2)).optJSONArray("color"));
                    model.border.insets = new Insets();
                    model.border.insets.left = ImageUtil.scaleWidth(intArray3[0]);
                    model.border.insets.top = ImageUtil.scaleWidth(intArray3[1]);
                    model.border.insets.right = ImageUtil.scaleWidth(intArray3[2]);
                    model.border.insets.bottom = ImageUtil.scaleWidth(intArray3[3]);
                }
            }
            if (jsonObject.has("minHeight")) {
                model.maxHeight = ImageUtil.scaleWidth(JsonUtil.optInt(jsonObject, "minHeight", -1));
            }
        }
        return model;
    }

    /**
     * Rebuilds background, icon, text and layout from the model and the selected flag. Images not
     * cached or stale are fetched asynchronously.
     */
    public final void refresh() {
        int bgStatus = AppConstants.CACHE_CURRENT;
        int foreStatus = AppConstants.CACHE_CURRENT;
        // Clears any previous background color before a new background is chosen.
        this.setBackgroundColor(0);

        // A resource-prefixed cancelText loads from resources, with no cache lookup and no
        // download.
        if (this.model.padding != 0 && this.model.cancelText != null && this.model.cancelText.startsWith(AppConstants.RES_PREFIX) && !this.selected) {
            final String substring = this.model.cancelText.substring(AppConstants.RES_PREFIX.length());
            this.setBackgroundDrawable(DrawableLoader.getDrawable(this.context, substring));
        }
        else {
            Bitmap foreBitmap = null;
            Bitmap bgBitmap = null;
            // Image backgrounds need padding != 0. cancelText is the unselected image and tag the
            // selected one.
            if (this.model.padding != 0 && this.model.cancelText != null && this.model.cancelText.length() > 0) {
                bgStatus = ManifestCache.getInstance().getCacheStatus(this.model.cancelText);
                bgBitmap = BitmapCache.getInstance(this.context).get(this.model.cancelText);
                if (!this.selected) {
                    this.applyBackground(bgBitmap);
                }
            }
            if (this.model.padding != 0 && this.model.tag != null && this.model.tag.startsWith(AppConstants.RES_PREFIX) && this.selected) {
                final String substring2 = this.model.tag.substring(AppConstants.RES_PREFIX.length());
                this.setBackgroundDrawable(DrawableLoader.getDrawable(this.context, substring2));
            }
            else {
                if (this.model.padding != 0 && this.model.tag != null && this.model.tag.length() > 0) {
                    foreStatus = ManifestCache.getInstance().getCacheStatus(this.model.tag);
                    foreBitmap = BitmapCache.getInstance(this.context).get(this.model.tag);
                    if (this.selected) {
                        this.applyBackground(foreBitmap);
                    }
                }
                // Reloads when the image is missing or stale. With padding 0 the status stays
                // current, so nothing is requested.
                if ((this.model.padding != 0 && bgBitmap == null) || bgStatus != AppConstants.CACHE_CURRENT) {
                    (new ImageLoadTask(this.context, null, true, 0, 0, false, new IdleBitmapCallback(this))).execute(new String[] { this.model.cancelText });
                }
                if ((this.model.padding != 0 && foreBitmap == null) || foreStatus != AppConstants.CACHE_CURRENT) {
                    (new ImageLoadTask(this.context, null, true, 0, 0, false, new BusyBitmapCallback(this))).execute(new String[] { this.model.tag });
                }
            }
        }
        
        int cacheStatus_subtitle;
        int cacheStatus_hint;
        Bitmap bitmap_subtitle;
        Bitmap bitmap_hint;
        // subtitle is the unselected icon and hint the selected one. Either may be a resource or a
        // cached image.
        if(this.model.subtitle != null && this.model.subtitle.startsWith(AppConstants.RES_PREFIX)){
        	String subtitle = this.model.subtitle.substring(AppConstants.RES_PREFIX.length());
            Drawable icon = DrawableLoader.getDrawable(this.context,subtitle);
            if(icon!=null && !this.selected)
            	applyIcon(icon);
        }else{
        	cacheStatus_subtitle = AppConstants.CACHE_CURRENT;
            cacheStatus_hint = AppConstants.CACHE_CURRENT;
        	if (this.model.subtitle != null && this.model.subtitle.length() > 0) {
        		bitmap_subtitle = BitmapCache.getInstance(this.context).get(this.model.subtitle);
                cacheStatus_subtitle = ManifestCache.getInstance().getCacheStatus(this.model.subtitle);
                if (!this.selected && bitmap_subtitle != null) {
                    this.applyIconBitmap(bitmap_subtitle);
                }
            } else {
            	bitmap_subtitle = null;
            }
            if (this.model.hint != null && this.model.hint.startsWith(AppConstants.RES_PREFIX)) {
                String hint = this.model.hint.substring(AppConstants.RES_PREFIX.length());
                Drawable icon = DrawableLoader.getDrawable(context,hint);
                if(icon!=null && this.selected)
                	applyIcon(icon);
            } else {
            	bitmap_hint = null;
                if (this.model.hint != null && this.model.hint.length() > 0) {
                	bitmap_hint = BitmapCache.getInstance(this.context).get(this.model.hint);
                    cacheStatus_hint = ManifestCache.getInstance().getCacheStatus(this.model.hint);
                    if (this.selected && bitmap_hint != null) {
                        this.applyIconBitmap(bitmap_hint);
                    }
                }
    			if (bitmap_subtitle == null || cacheStatus_subtitle != AppConstants.CACHE_CURRENT) {
                    // The third argument is true only when nothing is cached yet.
                    new ImageLoadTask(this.context, null, bitmap_subtitle == null, 0, 0, false, new IdleBindCallback(this)).execute(new String[] { this.model.subtitle });
                }
                if (bitmap_hint == null || cacheStatus_hint != AppConstants.CACHE_CURRENT) {
                    new ImageLoadTask(this.context, null, bitmap_hint == null, 0, 0, false, new BusyBindCallback(this)).execute(new String[] { this.model.hint });
                }
            }
        }

        this.button.setEllipsize((TextUtils.TruncateAt)TextUtils.TruncateAt.END);
        final TextView button = this.button;
        final int animationRes = this.model.animationRes;
        final int[] colors = {this.model.offset, animationRes };
        // selected state first, default state last
        final int[][] states = new int[2][];
        // 16842913 is android.R.attr.state_selected. ColorStateList uses the first matching set,
        // so the empty default must stay last.
        states[0] = new int[] { 16842913 };
        states[1] = new int[0];
        button.setTextColor(new ColorStateList(states, colors));

        if (this.model.buttonStyle != null) {
            this.button.setShadowLayer(this.model.buttonStyle.angle, this.model.buttonStyle.fromScale, this.model.buttonStyle.toScale, this.model.buttonStyle.type);
        }
        if (this.model.textStyle != null) {
            this.button.setTextSize((float)this.model.textStyle.textSize);
            this.button.setTypeface(Typeface.create(this.model.textStyle.text, this.model.textStyle.textColor));
        }
        this.button.setSingleLine();
        // maxEms from JSON is zero-based, so 3 allows four ems.
        this.button.setMaxEms(this.model.textGravity + 1);
        if (this.model.confirmText != null) {
            this.button.setText((CharSequence)this.model.confirmText);
        }
        this.button.setCompoundDrawablePadding(this.model.spacing);
        this.button.setPadding(0, 0, 0, 0);
        this.button.setGravity(17);
        if (this.model.maxHeight > 0) {
            this.button.setMinHeight(this.model.maxHeight);
        }
        // Anchoring rules apply only when width is 1 or padding is 2. They take effect only under
        // a RelativeLayout parent.
        if (this.model.width == 1 || this.model.padding == 2) {
        	RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(-2, -2);
            // 1 aligns to the parent left, 2 to the parent right and 3 to the center. 4 and 5 sit
            // right of an anchor view (RIGHT_OF).
            switch (this.model.lineCount) {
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
            if (this.model.messageStyle != null) {
                btnParams.setMargins(this.model.messageStyle.bottom, this.model.messageStyle.left, this.model.messageStyle.top, this.model.messageStyle.right);
            }
            // Every anchored layout is also centered vertically.
            btnParams.addRule(15);
            this.setLayoutParams(btnParams);
        }
        // The id comes from model.timeout, the same value the listener receives on a tap.
        this.setId(this.model.timeout);

        // 0 is VISIBLE and 8 is GONE, so a hidden button takes no space.
        this.setVisibility(this.model.dimBackground ? 0 : 8);
        if (this.model.titleStyle != null) {
            this.setPadding(this.model.titleStyle.bottom, this.model.titleStyle.left, this.model.titleStyle.top, this.model.titleStyle.right);
        }

    }
    
    
    public final void setLeftAnchor(final int leftAnchorId) {
        this.leftAnchorId = leftAnchorId;
    }

    /**
     * Sets the background image, preceded by the model color when one is set or autoDismiss is on.
     */
    public final void applyBackground(Bitmap bitmap) {
        // −2 marks an unset background color.
        if ((-2 != this.model.minWidth && this.model.padding != 0) || this.model.autoDismiss) {
            this.setBackgroundColor(this.model.minWidth);
        }
        // Crop mode center-crops to the label width by the text reserve. Otherwise the image is
        // resized to maxHeight, or to the text reserve when maxHeight is not positive.
        if (this.model.width == AppConstants.CROP_TYPE) {
            final int textReserve = this.getTextReserve();
            bitmap = ImageUtil.cropCenter(bitmap, this.measureLabelWidth(), textReserve);
            this.setBackgroundDrawable((Drawable)new BitmapDrawable(this.context.getResources(), bitmap));
        }
        else {
            int maxHeight = this.model.maxHeight;
            if (maxHeight <= 0) {
                maxHeight = this.getTextReserve();
            }
            bitmap = ImageUtil.resizeBitmap(bitmap, 0, maxHeight);
            this.setBackgroundDrawable((Drawable)new BitmapDrawable(this.context.getResources(), bitmap));
        }
    }

    public final void setListener(final IntAction listener) {
        this.listener = listener;
    }

    /**
     * Icon offsets and the text reserve depend on whether a label exists, so only the first label
     * triggers a full refresh. Later calls just swap the text.
     */
    public final void setLabelText(final String confirmText) {
        int wasEmpty = (this.model.confirmText == null) ? 1 : 0;
        this.model.confirmText = confirmText;
        this.button.setText((CharSequence)confirmText);
        if (wasEmpty != 0) {
            this.refresh();
        }
    }

    /**
     * Refreshing swaps in the selected or unselected background, icon and text color.
     */
    public final void setSelectedState(final boolean selected) {
        this.selected = selected;
        this.button.setSelected(selected);
        this.refresh();
    }

    /**
     * Width for cropped backgrounds: vertical padding plus one glyph width per em. For example,
     * glyph width 20 and maxEms 3 give 80 plus padding, and layouts other than 1 and 3 add margin.
     */
    public final int measureLabelWidth() {
        return (this.model.maxLines == 1 || this.model.maxLines == 3) ? (this.model.titleStyle.bottom + this.model.titleStyle.top + ImageUtil.getTextWidth("汗", this.model.textStyle.textSize) * (this.model.textGravity + 1)) : (this.model.margin + this.model.titleStyle.bottom + this.model.titleStyle.top + ImageUtil.getTextWidth("汗", this.model.textStyle.textSize) * (this.model.textGravity + 1));
    }

    /**
     * Scales the bitmap to iconWidth by iconHeight from the JSON before placing it.
     */
    public final void applyIconBitmap(Bitmap resizeBitmap) {
        resizeBitmap = ImageUtil.resizeBitmap(resizeBitmap, this.model.inset, this.model.margin);
        final BitmapDrawable icon = new BitmapDrawable(this.context.getResources(), resizeBitmap);
        icon.setAntiAlias(true);
        applyIcon((Drawable)icon);
    }

    /**
     * Creates the badge when none is shown, right-aligned in the overlay; otherwise only replaces
     * its text. The text is padded with a space on each side.
     */
    public final void showBadge(final String text) {
        if (this.labelView != null) {
            this.labelView.setText((CharSequence)(" " + text + " "));
        }
        else {
            (this.labelView = new TextView(this.context)).setBackgroundResource(R.drawable.audio_thumb);
            this.labelView.setGravity(17);
            this.labelView.setText((CharSequence)(" " + text + " "));
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(11);
            this.labelLayout.addView(this.labelView, layoutParams);
        }
    }

    /**
     * Only true applies a filter. PressStateListener restores normalFilter on release or cancel
     * before calling this with false.
     */
    public final void setPressedState(final boolean pressed) {
        this.pressed = pressed;
        if (pressed) {
            this.getBackground().setColorFilter(new ColorMatrixColorFilter(this.pressedFilter));
            this.setBackgroundDrawable(this.getBackground());
        }
    }

    public final boolean isSelectedState() {
        return this.selected;
    }

    public final boolean isLongPressed() {
        return this.longPressed;
    }

    public final void markLongPressed() {
        this.longPressed = true;
    }

    public final void hideBadge() {
        if (this.labelView != null) {
            this.labelLayout.removeView(this.labelView);
            this.labelView = null;
        }
    }
}
