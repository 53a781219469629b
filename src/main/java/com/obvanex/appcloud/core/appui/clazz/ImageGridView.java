/*
 * Builds a grid of images from ViewOptions: it installs a GridImageAdapter and a
 * GridItemClickListener, sizes the cells from the screen width and the column count, and loads
 * options.items as the data. Taps with no href open a new AppcloudActivity for the current page's
 * detail URL at the tapped position, and cancelLoads stops pending image fetches.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.core.options.ViewOptions;
import com.obvanex.appmill_s239.R;

/**
 * 展示图片的视图
 */
public final class ImageGridView extends GridView 
{
	public ViewOptions options;
	AppcloudActivity activity;
    
	/** 图片控件的适配器类*/
    GridImageAdapter adapter;

    /**
     * 构造函数
     * @param context 上下文环境
     * @param options 视图属性
     */
    public ImageGridView(Context context, ViewOptions options) {
        super(context);
        this.options = options;
        activity = (AppcloudActivity) context;
        
        setOnItemClickListener(new GridItemClickListener(this));
        adapter = new GridImageAdapter(activity);
        setAdapter(adapter);
        
        setVisibility(options.visible ? View.VISIBLE : View.GONE);
        
        //背景颜色设为透明色
        setBackgroundDrawable(null);
        //设置选中效果
        setSelector(R.drawable.sharder);
        //列数为参数column
        setNumColumns(options.column);
        //设置行与行之间的间隔5px
        setVerticalSpacing(5);
        //设置列与列之间的间隔5px
        setHorizontalSpacing(5);
        
        // Cell width leaves a 5px gap at each column edge and height a 3px one, so cells are
        // slightly taller than wide; e.g. width 720 and 3 columns give (720-20)/3=233 by
        // (720-12)/3=236. With 0 or fewer columns the adapter keeps its default size.
        if(options.column > 0)
        {
        	adapter.setItemSize(	//列宽
        			(ImageUtil.screenWidth-5*(options.column+1))/options.column,
        			//行高
        			(ImageUtil.screenWidth-3*(options.column+1))/options.column);
        }
        
        // markDirty before setData makes the first getView rebind the grid and preload from the
        // top.
        adapter.markDirty();
        //设置图片地址的数据
        adapter.setData(options.items);
        //设置视图的布局
        RelativeLayout.LayoutParams rlParams = 
        	new RelativeLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, 
        			ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(rlParams);
    }
    
    /**
     * 取消加载图片
     */
    public final void cancelLoads() {
        if(adapter != null)
            adapter.cancelAll();
    }
    
    /**
     * 打开详情
     * @param position 位置序号
     */
    public final void openDetail(int position) {
        Intent intent = new Intent();
        intent.setClass(activity, AppcloudActivity.class);
        
        // Falls back to getLoadedUrl when the web view reports no current URL; the detail URL is
        // that page URL plus GRID_DETAIL_SUFFIX.
        String url = activity.mainLayout.browser.webView.getRefreshableView().getUrl();
        
        if(url == null)
        	url = activity.mainLayout.browser.webView.getRefreshableView().getLoadedUrl();
        
        intent.putExtra(AppConstants.EXTRA_SHOW_SUB_ACTIVITY, true);
        intent.putExtra(AppConstants.EXTRA_SUB_ACTIVITY_URL, (new StringBuilder()).append(url).append(AppConstants.GRID_DETAIL_SUFFIX).toString());
        intent.putExtra(AppConstants.EXTRA_SUB_ACTIVITY_POSITION, position);
        
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
