/*
 * Mutable list settings (visible flag, index, hidden flag and JSON items), with a reflective
 * shallow copy in clone.
 */
package com.obvanex.appcloud.core.options;

import android.content.Context;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class ListOptions {
    private final Context context;
    public boolean visible = false;
    public int index = -1;
    public boolean hidden = false;
    public JSONArray items = null;
    public ListOptions(Context context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        ListOptions newObj = new ListOptions(this.context);
        // getFields lists only public fields, so context reaches the copy through the constructor,
        // and the items reference is shared rather than duplicated.
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].set(newObj, fields[i].get(this));
            } catch (Exception e) { }
        }

        return newObj;
    }
}
