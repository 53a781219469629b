package com.obvanex.appcloud.core.appui.clazz;

import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
    final GridImageAdapter adapter;

    GridScrollListener(GridImageAdapter griadapter) 
    {
        adapter = griadapter;
    }

    @Override
    public final void onScroll(AbsListView absistview, int i, int j, int k)
    {
        absistview.clearFocus();
        if(i != adapter.firstVisible || j != adapter.visibleCount)
        {
            adapter.scrollChanged = true;
            adapter.firstVisible = i;
            adapter.visibleCount = j;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        if(i == 0 && adapter.scrollChanged)
        {
            GridImageAdapter griadapter = adapter;
            int j = adapter.firstVisible;
            int k = adapter.visibleCount;
            griadapter.preloadImages(j, k);
            adapter.scrollChanged = false;
        }
    }
}
