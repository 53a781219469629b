/*
 * Tracks the grid's visible window and starts image preloading only once scrolling comes to rest,
 * not for every row passed while moving.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
    final GridImageAdapter adapter;

    GridScrollListener(GridImageAdapter adapter) 
    {
        this.adapter = adapter;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        view.clearFocus();
        // Only a real change sets scrollChanged, so an idle event after a scroll that moved
        // nothing does not preload again.
        if(firstVisibleItem != adapter.firstVisible || visibleItemCount != adapter.visibleCount)
        {
            adapter.scrollChanged = true;
            adapter.firstVisible = firstVisibleItem;
            adapter.visibleCount = visibleItemCount;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if(scrollState == SCROLL_STATE_IDLE && adapter.scrollChanged)
        {
            adapter.preloadImages(adapter.firstVisible, adapter.visibleCount);
            adapter.scrollChanged = false;
        }
    }
}
