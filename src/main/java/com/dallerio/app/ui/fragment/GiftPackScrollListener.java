/*
 * Scroll listener that asks GiftPackListFragment to load the next page as the list nears its end.
 */
package com.dallerio.app.ui.fragment;

import android.widget.AbsListView;

class GiftPackScrollListener implements AbsListView.OnScrollListener {
    final GiftPackListFragment fragment;

    GiftPackScrollListener(GiftPackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when no request is running, the end of the data has not been reached, the
        // list holds more than the footer, and fewer than 5 rows remain after the visible ones.
        // For example, 30 total with the first visible at 24 and 4 visible leaves 2.
        if(!this.fragment.loadingMore && !this.fragment.refreshing && !this.fragment.noMoreData && totalItemCount != 1 && totalItemCount - firstVisibleItem - visibleItemCount < 5) {
            this.fragment.loadMore();
        }

    }
}
