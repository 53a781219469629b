package com.obvanex.appcloud.bridge;

import java.util.Map;

import org.json.JSONArray;

final class MapResultCallback2 implements ResultCallback {
    final LayoutStyle owner;
    final JSONArray items;
    
    MapResultCallback2(LayoutStyle layoutstyle, JSONArray jsonarray) {
    	super();
		this.owner = layoutstyle;
		this.items = jsonarray;
    }

    /**
     * Skips a null result and results that arrive after the activity is destroyed; otherwise
     * merges the styles, then reapplies the toolbar.
     */
    public final void onResult(Object map) {
        if(map != null && !this.owner.activity.destroyed) {
        	this.owner.styles = LayoutStyle.mergeStylesFromArray((Map)map, this.items);
        	this.owner.applyToolbar();
        }
    }
    
}
