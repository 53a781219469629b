/*
 * Builds a side menu from JSON and wraps it with the activity's content in a horizontal scroll
 * view. setData reads layout settings from the first item, fills an item adapter, and on its first
 * call inflates the grid, moves the content layer into the scroll view and sets the background
 * image. scrollToStart and isScrollable depend on that scroll view, so before setData they do
 * nothing or return false.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.bridge.UrlUtils;
import com.obvanex.appcloud.core.appui.clazz.ItemListAdapter;
import com.obvanex.appcloud.core.options.ListOptions;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appmill_s239.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * side-menu-layout
 * 侧滑菜单布局
 */
public final class SideMenuLayout extends FrameLayout {
	public static String typeName = "sidemenu";
	AppcloudActivity activity = null;
	public ListOptions manager;
	private ItemListAdapter adapter;

	/**
	 * Defaults to one column and is overridden by the config's "column" value only when the first
	 * item parses.
	 */
	int columns = 1; //配置：几列
	public int itemWidth = 0; //配置：按钮宽度
	public String bgImage="";

	/**构造函数 */
	public SideMenuLayout(Context context) {
		super(context);
		this.activity = (AppcloudActivity)context;
		this.manager = new ListOptions(activity);
        this.setBackgroundDrawable(null);
	}

	/** 获得第一个类型的索引值  */
	public static int indexOfType(String type){
		// Scans the static ItemListAdapter.items list, which every entry is cast to ButtonView
		// from.
		for(int i=0;i<ItemListAdapter.items.size();i++){
			ButtonView button = (ButtonView)ItemListAdapter.items.get(i);
			String url = button.model.href;
			// Returns the viewId of the first button with a non-empty href that
			// UrlUtils.isSameUrlParams matches against type, or -1 if none matches.
			if(url!=null && url.length()>0 && UrlUtils.isSameUrlParams(type,url)){
				return button.model.viewId;
			}
		}
		return -1;
	}

	
	/** 点击切屏 执行此方法*/
	public final void scrollToStart() {
		// The toggle is posted to the UI thread; with no scroll view yet the call is ignored.
		if (scrollView != null) {
			activity.runOnUiThread(new ScrollStartRunnable(this));
		}
	}

	private GridView gridView = null;
	MineHorizontalScrollView scrollView = null;

	/**加载 切屏的数据  */
	public final void setData(JSONObject config, JSONArray items) {
		int index = 0;
		JSONObject data = null;
		try {
			// Only item 0 is read; on an empty array the exception is caught, data stays null and
			// the current columns, itemWidth and bgImage are kept.
			data = items.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (data != null) {
			ButtonView buttonView = new ButtonView(activity);
			buttonView.loadConfig(data);
			//级联取值
			this.columns = JsonUtil.optInt(config, "column", this.columns);
			// The first item's label width sets the width of every column.
			this.itemWidth = buttonView.measureLabelWidth();
			this.bgImage = JsonUtil.optString(config, "bgImg", this.bgImage);
		}
		adapter = new ItemListAdapter(activity);
		adapter.setData(items);
		//初始化控件
		if (gridView == null) {
			if (gridView == null) {
				gridView = (GridView)LayoutInflater.from(activity).inflate(R.layout.sidemenu_gridview, null);
				gridView.setHorizontalSpacing(0);
				gridView.setVerticalSpacing(0);

				gridView.setBackgroundDrawable(null);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setHorizontalScrollBarEnabled(false);
				gridView.setNumColumns(this.columns);
				gridView.setAdapter(adapter);
			}
			if (scrollView == null) {
				scrollView = new MineHorizontalScrollView(activity);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				View[] views = new View[]{gridView, activity.mainLayout.contentLayer};
				// The content layer is detached from the main layout first because a view can have
				// only one parent.
				activity.mainLayout.removeView(activity.mainLayout.contentLayer);
				// The menu width is columns times itemWidth; for example, 2 columns of 120 pixels
				// give 240.
				scrollView.show(views, gridView, this.columns * this.itemWidth);

				if (this.bgImage != null && this.bgImage.trim().length() != 0) {
					Bitmap bitmap = BitmapCache.getInstance(activity).get(this.bgImage);
					if (bitmap != null) {
						gridView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
					}

					int cacheMode = ManifestCache.getInstance().getCacheStatus(this.bgImage);
					// A download runs when no bitmap is cached or the manifest does not report a
					// cache hit; a cached bitmap still shows right away.
					if (bitmap == null || cacheMode != AppConstants.CACHE_HIT) {
						new ImageLoadTask(activity, gridView, bitmap == null, 0, 0, false, new BitmapLoadCallback(this)).execute(new String[]{this.bgImage});
					}
				}
			}
			this.addView(scrollView);
		}
	}

	/** 判断是否可以滚动 */
	public final boolean isScrollable() {
		if (scrollView == null) {
			return false;
		}
		return scrollView.isExpanded();
	}
}
