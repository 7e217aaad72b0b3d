/*
 * Triggers the owning fragment's loadMore as the gift list is scrolled near its end.
 */
package com.dallerio.app.ui.fragment;

import android.widget.AbsListView;

class GiftListScrollListener implements AbsListView.OnScrollListener {

    final GiftPackItemFragment owner;

    GiftListScrollListener(final GiftPackItemFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Loads the next page when fewer than five items remain below the visible ones.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The flags block overlapping or needless loads, and a total of 2 is just the header and
        // footer. For example, total 42, first 30 and visible 8 leave 4 rows below, so loadMore
        // runs.
        if (!owner.loadingMore && !owner.refreshing && !owner.noMore && totalItemCount != 2
                && (totalItemCount - firstVisibleItem) - visibleItemCount < 5) {
            owner.loadMore();
        }
    }
}
