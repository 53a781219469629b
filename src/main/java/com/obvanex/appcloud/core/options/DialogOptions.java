package com.obvanex.appcloud.core.options;

import android.content.Context;

import com.obvanex.appcloud.bridge.ImageUtil;

import java.lang.reflect.Field;

public final class DialogOptions {
    public boolean cancelable = false;
    public int width = -1;
    public int height = -1;
    public int gravity = -1;
    public String title = null;
    public String message = null;
    public String positiveText = null;
    public String negativeText = null;
    public String background = null;
    public int padding = 0;
    public int minWidth = -2;
    public String cancelText = null;
    public String confirmText = null;
    public int animationRes = -1;
    public int offset = -1;
    public int maxLines = 5;
    public int lineCount = 1;
    public int timeout = -1;
    public boolean dimBackground = false;
    public String subtitle = null;
    public String hint = null;
    public boolean autoDismiss = false;
    public String tag = null;
    public int textGravity = 4;
    /**
     * Computed per instance from ImageUtil.scaleWidth when the object is built.
     */
    public int spacing = ImageUtil.scaleWidth(2);
    public Insets titleStyle = new Insets();
    public Insets messageStyle = null;
    public AnimationSpec buttonStyle = null;
    public ShadowStyle iconStyle = null;
    public int margin = 0;
    public int inset = 0;
    public TextStyle textStyle = new TextStyle();
    public BorderStyle border = null;
    public int maxHeight = -1;
    private final Context context;

    public DialogOptions(Context context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        DialogOptions newObj = new DialogOptions(this.context);
        // Public fields are copied by reference. The style objects (titleStyle, messageStyle,
        // buttonStyle, iconStyle, textStyle, border) are shared with the original, not duplicated.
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
