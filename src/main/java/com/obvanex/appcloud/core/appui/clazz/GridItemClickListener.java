/*
 * Handles taps on grid cells: it reselects the tapped position, then either runs the item's href
 * as a JavaScript call with the position as its argument or, when href is empty, opens the detail
 * screen.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appcloud.bridge.JsonUtil;

import org.json.JSONObject;

/**
 * 按钮组图片点击监听事件
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener 
{
	final ImageGridView grid;

	/**
	 * 构造函数
	 * @param grid 图片控件
	 */
	GridItemClickListener(ImageGridView grid) 
	{
		this.grid = grid;
	}

	@Override // android.widget.AdapterView$OnItemClickListener
	public final void onItemClick(AdapterView parentView, View view, int position, long id) 
	{
		parentView.setSelection(position);
        grid.adapter.notifyDataSetChanged();
        
        // The tag is the item JSON set by GridImageAdapter.getView; a cell without one does
        // nothing.
        JSONObject json = (JSONObject)view.getTag();
        
        if(json != null)
        {
            String href = JsonUtil.optString(json, "href", null);
            String target = JsonUtil.optString(json, "target", null);
            if(href != null && href.length() > 0)
            {
                Log.i("GridImage", (new StringBuilder()).append("href:").append(href).toString());
                // Any argument list in href is replaced by the position; e.g. href "showPic(1,2)"
                // at position 3 becomes "javascript:showPic(3)", while a "(" at index 0 is left in
                // place.
                int indexL = href.indexOf("(");
                if(indexL > 0)
                    href = href.substring(0, indexL);
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:").append(href).append("(").append(position).append(")");
                grid.activity.appHelper.dispatch(builder.toString(),target);
            }
            else
            {
                grid.openDetail(position);
                return;
            }
        }
	}
}
