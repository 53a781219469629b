/*
 * Pairs an image URL with the task loading it as one entry in ImageAdapter's load list; cancelAll
 * sets loader to null.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.download.ImageLoadTask;

/**
 * 即将加载图片类
 */
final class PendingLoad 
{
	final ImageAdapter outer;
    String url;
    ImageLoadTask loader;

    public PendingLoad(ImageAdapter imageadapter, String url, ImageLoadTask loadtask) 
    {
        outer = imageadapter;
        this.url = url;
        loader = loadtask;
    }
}
