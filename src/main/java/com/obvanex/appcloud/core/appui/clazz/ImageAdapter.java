/*
 * Base adapter for image lists backed by a JSONArray, holding the item size and a bounded list of
 * in-flight image loads. Subclasses supply getView; they register each started load with
 * enqueueLoad, check isLoading before starting another for the same URL and call removeLoaded when
 * a load finishes, while cancelAll stops everything still tracked.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.download.ImageLoadTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * 按钮组图片数据的存储区，集合按钮组图片的网络link，还有图片大小信息
 */
public class ImageAdapter extends BaseAdapter {
    protected JSONArray data;
    protected int screenWidth;
    protected int screenHeight;
    protected int itemWidth;
    protected int itemHeight;
    protected AppcloudActivity activity;
    /**
     * PendingLoad entries, newest at index 0 and oldest at the end, matched by URL with equals.
     */
    protected ArrayList loadingTasks;
    protected ArrayList requestQueue;

    /**
     * 构造函数
     * @param activity 上下文
     *
     */
    public ImageAdapter(AppcloudActivity activity) {
        loadingTasks = new ArrayList();
        this.activity = activity;
        requestQueue = new ArrayList();
        screenWidth = ImageUtil.screenWidth;
        screenHeight = ImageUtil.screenHeight;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by position only; getItem returns the index, not the JSON.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加一条预加载图片的任务
     * @param url 图片网络url
     * @param loadTask 图片加载任务
     * @param vis 可见图片数量
     */
    public final void enqueueLoad(String url, ImageLoadTask loadTask, int vis) 
    {
    	PendingLoad pendingLoad = new PendingLoad(this, url, loadTask);
        // Inserting at the front makes the tail the oldest request, which the trim loop below
        // drops first.
        loadingTasks.add(0, pendingLoad);
        Log.i("ImageAdapter", (new StringBuilder()).append("addUrl:").append(url).toString());
        PendingLoad cancelTask;//将要销毁的定义
        // Trims to vis entries; e.g. with vis 15 and a 16th load added, the oldest is cancelled
        // and removed. If the oldest carries the URL just added, the next-oldest is dropped
        // instead.
        while(loadingTasks.size() > vis) 
        {
            cancelTask = (PendingLoad)loadingTasks.get(loadingTasks.size()-1);
            if(cancelTask.url.equals(url))
                cancelTask = (PendingLoad)loadingTasks.get(loadingTasks.size()-2);
            // Tasks already cancelled are only removed from the list.
            if(!cancelTask.loader.isCancelled()) 
            {
                cancelTask.loader.cancel(true);
                Log.i("ImageAdapter", (new StringBuilder()).append("Cancel Url:").append(cancelTask.url).toString());
            }
            loadingTasks.remove(cancelTask);
            Log.i("ImageAdapter", (new StringBuilder()).append("cancel remove Url:").append(cancelTask.url).toString());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    //数据处理基类
    public final void setData(JSONArray data) {
        // Replacing data only triggers a redraw; tracked loads keep running.
        this.data = data;
        notifyDataSetChanged();
    }

    public final boolean isLoading(String url) {
        int i = 0;
        do {
            if(i >= loadingTasks.size())
                return false;
            if(((PendingLoad)loadingTasks.get(i)).url.equals(url))
                return true;
            i++;
        } while(true);
    }

    public final void cancelAll()
    {
        for(Iterator iterator = loadingTasks.iterator(); iterator.hasNext();)
        {
            PendingLoad loadTask = (PendingLoad)iterator.next();
            // Each task is cancelled with interruption allowed and its reference cleared before
            // its entry is removed through the iterator, which avoids a
            // ConcurrentModificationException.
            loadTask.loader.cancel(true);
            loadTask.loader = null;
            iterator.remove();
        }
    }
    
    /**
     * 	设置图片大小
     * @param width
     * @param height
     */
    public final void setItemSize(int width, int height) {
        // Non-positive sizes fall back to the full screen dimension; e.g. setItemSize(0, 200)
        // gives a screen-wide, 200-high item.
        if(width > 0)
            itemWidth = width;
        else
            itemWidth = ImageUtil.screenWidth;
        if(height > 0)
            itemHeight = height;
        else
            itemHeight = ImageUtil.screenHeight;
        notifyDataSetChanged();
    }

    public final void removeLoaded(String url) {
        int i = 0;
        do {
            if(i >= loadingTasks.size())
                return;
            if(((PendingLoad)loadingTasks.get(i)).url.equals(url)) {
                // Only the first matching entry is removed.
                loadingTasks.remove(i);
                Log.i("ImageAdapter", (new StringBuilder()).append("removeLoaded:").append(url).toString());
                return;
            }
            i++;
        } while(true);
    }
}
