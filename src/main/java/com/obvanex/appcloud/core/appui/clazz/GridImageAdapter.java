/*
 * Feeds an image grid from a JSONArray of items, showing each item's small_photo from the bitmap
 * cache or a placeholder and starting fetches for the items on screen. getView binds the grid on
 * its first call or after markDirty, attaches a GridScrollListener and preloads the first
 * screenful. That listener then updates firstVisible and visibleCount and calls preloadImages
 * again when scrolling stops. Each fetch is capped through enqueueLoad, and its ImageLoadCallback
 * fills the cell found through the item JSON that getView sets as the cell's tag.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.download.ImageFetchTask;
import com.obvanex.appmill_s239.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class GridImageAdapter extends ImageAdapter 
{
    /**
     * Grid this adapter serves, taken from getView's parent; ImageLoadCallback searches it for the
     * cell of a finished load.
     */
    GridView gridView;
    /**
     * Shared with GridScrollListener, which rewrites firstVisible and visibleCount on scroll and
     * sets scrollChanged when either moved since the last preload.
     */
    int firstVisible;
    int visibleCount;
    boolean scrollChanged;
    private boolean pendingReset;
    protected ArrayList pendingLoads;
    private LayoutInflater inflater;
    
    public GridImageAdapter(AppcloudActivity context) 
    {
        super(context);
        pendingLoads = new ArrayList();
        inflater = null;
        // Default 120x120 cell, kept unless setItemSize is called.
        itemWidth = 120;
        itemHeight = 120;
        inflater = activity.getLayoutInflater();
    }
    
    public final void markDirty() 
    {
        // Makes the next getView rebind the grid, reset to the top and preload again.
        pendingReset = true;
    }
    
    /**
     * 开始请求预加载图片
     * @param first 首图序号
     * @param itemCount 子集合数量
     */
    public final void preloadImages(int first, int itemCount) 
    {
        if(data != null)
        {
            int i = 0;
            for(i = 0; i < itemCount; i++)
            {
                if(first + i >= data.length())
                    return;
                
                //预加载图片详情信息
                JSONObject json = JsonUtil.getJSONObjectAt(data, first + i);
                //预加载图片的url
                String url = JsonUtil.optString(json, "small_photo", null);
                
                //获得的该图片的网络link，isCache是否已经有该图片的缓存
                boolean isCache = BitmapCache.getInstance(activity).contains(url) || BitmapCache.getInstance(activity).contains(BitmapCache.sizedKey(url, itemWidth, itemHeight));
                // A fetch starts when the image is in neither the raw nor the sized cache entry,
                // or when ManifestCache does not report CACHE_VALID for it, but never while the
                // URL already has a tracked task.
                if((!isCache || ManifestCache.getInstance().getCacheStatus(url) != AppConstants.CACHE_VALID) && !isLoading(url))
                {
                	//像网络申请加载该图片的任务
                    ImageFetchTask loader = new ImageFetchTask(activity, json, !isCache, itemWidth, itemHeight, false, new ImageLoadCallback(this, isCache, url));
                    loader.execute(new String[]{
                    		url
                    });
                    // visibleCount is the cap, so tracked loads beyond one screenful are cancelled
                    // oldest first.
                    enqueueLoad(url, loader, visibleCount);
                }
            }
        }
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
    	if(gridView == null || pendingReset) {
            pendingReset = false;
            gridView = (GridView)parent;
            if(gridView != null)
                gridView.setOnScrollListener(new GridScrollListener(this));
            firstVisible = 0;
            // Integer division gives full rows times full columns; e.g. a 720x1280 screen with
            // 233x236 cells gives 1280/236=5 rows times 720/233=3 columns, 15 items.
            visibleCount = ImageUtil.screenHeight/itemHeight * (ImageUtil.screenWidth / itemWidth);
            Log.i("GridImageAdapter", (new StringBuilder()).append("mVisibleItemCount:").append(visibleCount).toString());
            //开始预加载图片的操作
            preloadImages(firstVisible, visibleCount);
        }
    	
        RelativeLayout layout = null;
        if(convertView == null) {
            // New cells get the current item size; recycled cells keep the size they were created
            // with.
            layout = (RelativeLayout)inflater.inflate(R.layout.grid_image_item, null);
            layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        }
        else {
            layout = (RelativeLayout)convertView;
        }
        
        ImageView imageview = (ImageView)layout.findViewById(R.id.imageview);
        ImageView imageview_badge = (ImageView)layout.findViewById(R.id.imageview_badge);
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        JSONObject json = JsonUtil.getJSONObjectAt(data, position);
        // The item JSON as tag lets GridItemClickListener read href and target and lets
        // ImageLoadCallback find this cell.
        layout.setTag(json);
        String url = JsonUtil.optString(json, "small_photo", null);
        
        JSONObject infosJson = JsonUtil.optJSONObject(json, "infos");
        int vip = JsonUtil.optInt(infosJson, "vip", 0);
        
        imageview_badge.setVisibility(vip > 0 ? View.VISIBLE : View.GONE);
        
        Bitmap bitmap = BitmapCache.getInstance(activity).get(BitmapCache.sizedKey(url, itemWidth, itemHeight));
        
        if(bitmap != null) 
            imageview.setImageBitmap(bitmap);
        else 
        {
            bitmap = BitmapCache.getInstance(activity).get(url);
            if(bitmap != null) 
            {
                // A different instance back means a crop was made; caching it under the sized key
                // lets the next getView hit the first lookup.
                Bitmap bm = ImageUtil.cropCenterIfChanged(bitmap, itemWidth, itemHeight);
                if(bm != bitmap)
                    BitmapCache.getInstance(activity).put(BitmapCache.sizedKey(url, itemWidth, itemHeight), bm);
                
                imageview.setImageBitmap(bm);
            }
            else
            {
                imageview.setImageResource(R.drawable.default_load_grid);
            }
        }
        
        gridView.clearChildFocus(layout);
        return layout;
    }
    
}
