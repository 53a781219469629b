/*
 * Callback that, when a style map arrives, merges it with the captured JSON array through
 * LayoutStyle.mergeStylesFromArray, stores the result in the owner's styles and reapplies the
 * toolbar.
 */
package com.obvanex.appcloud.bridge;

import java.util.Map;

import org.json.JSONArray;

final class StyleArrayCallback implements ResultCallback {
    final LayoutStyle owner;
    final JSONArray items;
    
    StyleArrayCallback(LayoutStyle owner, JSONArray items) {
    	super();
		this.owner = owner;
		this.items = items;
    }

    /**
     * Skips a null result and results that arrive after the activity is destroyed; otherwise
     * merges the styles, then reapplies the toolbar.
     */
    public final void onResult(Object map) {
        if(map != null && !this.owner.activity.destroyed) {
        	this.owner.styles = LayoutStyle.mergeStylesFromArray((Map)map, this.items);
        	// Runs after the assignment so the toolbar reads the merged styles.
        	this.owner.applyToolbar();
        }
    }
    
}
