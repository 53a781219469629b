/*
 * Pages a fixed list of views in a ViewPager. instantiateItem adds the view at a position to the
 * pager and returns that view as the page key, which is why isViewFromObject compares by identity;
 * destroyItem removes the view at the same position. No state is saved or restored.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 页面视图适配器
 */
public final class ViewPagerAdapter 
	extends PagerAdapter 
{
    private ArrayList views;
    
    public ViewPagerAdapter(ArrayList list)
    {
        views = list;
    }

    @Override
    public final void destroyItem(View v, int pos, Object obj)
    {
        ((ViewPager)v).removeView((View)views.get(pos));
    }

    @Override
    public final void finishUpdate(View v)
    {
    }

    @Override
    public final int getCount()
    {
        return views.size();
    }

    @Override
    public final Object instantiateItem(View v, int pos)
    {
        ((ViewPager)v).addView((View)views.get(pos));
        return views.get(pos);
    }

    @Override
    public final boolean isViewFromObject(View v, Object obj)
    {
        return v == obj;
    }

    @Override
    public final void restoreState(Parcelable p, ClassLoader classloader)
    {
    }

    @Override
    public final Parcelable saveState()
    {
        return null;
    }

    @Override
    public final void startUpdate(View v)
    {
    }
}
