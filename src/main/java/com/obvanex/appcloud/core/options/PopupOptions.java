package com.obvanex.appcloud.core.options;

import android.content.Context;

import com.obvanex.appmill_s239.R;

import java.lang.reflect.Field;

public final class PopupOptions {
    private final Context context;
    public boolean focusable = false;
    public int width = -1;
    public int height = -1;
    public int maxWidth = -2;
    public String title = null;
    public int offsetX = 0;
    public boolean outsideTouchable = false;
    public int gravity = 1;
    public int elevation = 5;
    public int offsetY = 1;
    public int softInputMode = 3;
    public int displayMode = 1;
    public boolean clippingEnabled = false;
    public int animationStyle = R.style.mypopwindow_anim_style;

    public PopupOptions(Context context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        // Shallow public-field copy. animationStyle holds the resource id read at construction,
        // and context is passed through the constructor.
        PopupOptions newObj = new PopupOptions(this.context);
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].set(newObj, fields[i].get(this));
            } catch (Exception e) { }
        }

        return newObj;
    }
}
