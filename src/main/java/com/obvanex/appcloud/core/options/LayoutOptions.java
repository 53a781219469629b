/*
 * Settings holder for a layout: public fields with fixed defaults, and a private Context that only
 * clone reads, to build the fresh instance onto which each public field is copied.
 */
package com.obvanex.appcloud.core.options;

import android.content.Context;

import com.obvanex.appmill_s239.R;

import java.lang.reflect.Field;

public final class LayoutOptions {
    private final Context context;
    public boolean singleton = false;
    public int identifier = -1;
    public int type = -1;
    public int bgColor = -2;
    public String bgImg = null;
    public int height = 0;
    public boolean visible = false;
    public int layout = 1;
    public int column = 5;
    public int row = 1;
    public int align = 3;
    public int displayMode = 1;
    public boolean enabled = false;
    /**
     * Defaults to the style resource R.style.mypopwindow_anim_style; clone copies whatever id is
     * set at the time, not this default.
     */
    public int animationStyle = R.style.mypopwindow_anim_style;

    public LayoutOptions(Context context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        // Shallow public-field copy. animationStyle holds the resource id read at construction,
        // and context is passed through the constructor.
        LayoutOptions newObj = new LayoutOptions(this.context);
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                // A field that cannot be set keeps the new instance's default value.
                fields[i].set(newObj, fields[i].get(this));
            } catch (Exception e) { }
        }

        return newObj;
    }
}
