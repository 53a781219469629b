/*
 * Mutable display settings for a view, held as public fields with defaults, and copied shallowly
 * by clone.
 */
package com.obvanex.appcloud.core.options;

import android.content.Context;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class ViewOptions {
    private final Context context;

    /**
     * These constants are public final, so clone's Field.set throws IllegalAccessException on them
     * and the empty catch skips them. The copy already holds the same values.
     */
    public final int modeOne = 1;
    public final int modeTwo = 2;
    public final int modeThree = 3;

    public boolean singleton = false;
    public int identifier = -1;
    public boolean visible = false;
    public boolean visibleNav = false;
    public int column = 4;
    public int style = 1;
    public int selection = 0;
    public int layout = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public boolean enableMultiTouch = false;
    public int autoPlayPeriod = 3000;
    public JSONArray items = null;
    public String scaleType = "center";
    public boolean singlePic = false;
    // 相册自动播放时每次滑动的距离（约一张图片宽度），由 PictureGallery 按图片宽度设置
    public int playSpeed = 0;
    // 布局模式 2 时网页放在图库下方
    public boolean hasTopBar = true;

    public ViewOptions(Context context) {
        this.context = context;
    }

    // Copies every public field into a new instance.
    @Override
    public final Object clone() {
        ViewOptions newObj = new ViewOptions(this.context);
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                // Reference fields such as items end up shared by both instances. context comes
                // from the constructor because getFields skips private fields.
                fields[i].set(newObj, fields[i].get(this));
            } catch (Exception e) { }
        }

        return newObj;
    }
}
