/*
 * Holds one button's settings as public fields with fixed defaults; clone builds a new instance by
 * reflection over those public fields, passing the private Context through the constructor.
 */
package com.obvanex.appcloud.core.options;

import android.content.Context;

import com.obvanex.appcloud.bridge.ImageUtil;

import java.lang.reflect.Field;

public final class ButtonOptions {
    public boolean singleton = false;
    public int identifier = -1;
    public int type = -1;
    public int contextId = -1;
    public String href = null;
    public String target = null;
    public String defaultTarget = null;
    public String onClickCallback = null;
    public String onLeaveCallback = null;
    public int buttonType = 0;
    public int bgColor = -2;
    public String bgImg = null;
    public String text = null;
    public int textColor = -1;
    public int textActiveColor = -1;
    public int textAlign = 5;
    public int layout = 1;
    public int viewId = -1;
    public boolean visible = false;
    public String icon = null;
    public String toggleIcon = null;
    public boolean foreColor = false;
    public String foreImg = null;
    public int maxEms = 4;
    /**
     * Computed per instance from ImageUtil.scaleWidth when the object is built.
     */
    public int spacing = ImageUtil.scaleWidth(2);
    /**
     * padding and font start as new objects, but margin, textShadow, boxShadow and border start
     * null, so readers must check those four before use.
     */
    public Insets padding = new Insets();
    public Insets margin = null;
    public TextShadow textShadow = null;
    public ShadowStyle boxShadow = null;
    public int iconHeight = 0;
    public int iconWidth = 0;
    public TextStyle font = new TextStyle();
    public BorderStyle border = null;
    public int minHeight = -1;
    private final Context context;

    public ButtonOptions(Context context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        // The new object's own initializers run first, building a fresh Insets and TextStyle and
        // computing spacing, and the loop below then overwrites them with this object's values.
        ButtonOptions newObj = new ButtonOptions(this.context);
        // Public fields are copied by reference. The style objects (padding, margin, textShadow,
        // boxShadow, font, border) are shared with the original, not duplicated.
        // A field that fails to set is skipped without notice.
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].set(newObj, fields[i].get(this));
            } catch (Exception e) { }
        }

        return newObj;
    }
}
