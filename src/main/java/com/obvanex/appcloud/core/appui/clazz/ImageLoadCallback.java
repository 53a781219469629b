/*
 * Completes one grid image fetch: it removes the URL from the adapter's load list, finds the cell
 * whose tag equals the returned tag, and shows either the failure image or the result, cropped to
 * the cell size and cached under the sized key.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.download.LoadResultCallback;
import com.obvanex.appmill_s239.R;

import org.json.JSONObject;

final class ImageLoadCallback 
	implements LoadResultCallback 
{
	final GridImageAdapter adapter;
	/**
	 * Whether a cached image existed when the fetch started; if so, a null result leaves the shown
	 * image alone instead of showing load_failed.
	 */
	final boolean fromCache;
	final String photoUrl;

	ImageLoadCallback(GridImageAdapter adapter, boolean fromCache, String photoUrl) 
	{
		this.adapter = adapter;
		this.fromCache = fromCache;
		this.photoUrl = photoUrl;
	}

	/**
	 * 图片加载完成后的校正与显示回调实现
	 */
	@Override // com.obvanex.appcloud.download.LoadResultCallback
	public final void onLoaded(int status, Object ret, Object tag) {
		
		//从加载列表中移除当前URL
        String url = JsonUtil.optString((JSONObject)tag, "small_photo", null);
        adapter.removeLoaded(url);
        
        //根据标签获取ImageView
        ImageView imageview = null;
        try{
            // When no cell carries the tag, or the grid is not bound yet, the lookup throws; the
            // exception is swallowed and nothing is drawn or cached.
            imageview = (ImageView)adapter.gridView.findViewWithTag(tag).findViewById(R.id.imageview);
        }catch(Exception e) { }
        
        //根据status和ret值加载默认加载失败图片
        if(imageview != null) 
        {
            if(ret == null && status == 0 && !fromCache) 
            {
                imageview.setImageResource(R.drawable.load_failed);
                return;
            }
            if(ret != null) 
            {
                //图片校正剪切的Bitmap和源Bitmap
            	Bitmap src = (Bitmap)ret;
            	 Bitmap cropBmp = ImageUtil.cropCenterIfChanged(src, adapter.itemWidth, adapter.itemHeight);
                if(cropBmp != src)
                {
                    String key = BitmapCache.sizedKey(photoUrl, adapter.itemWidth, adapter.itemHeight);
                    BitmapCache.getInstance(adapter.activity).put(key, cropBmp);
                }
                imageview.setImageBitmap(cropBmp);
            }
        }
        
	}
}
