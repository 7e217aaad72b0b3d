/*
 * Starts loading more archives as the list nears its end, unless a load or refresh is running or
 * no more data is expected.
 */
package com.dallerio.app.ui.fragment;

import android.widget.AbsListView;

class ArchivesScrollListener implements AbsListView.OnScrollListener {
    final GameArchivesFragment owner;

    ArchivesScrollListener(GameArchivesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (owner.loadingMore || owner.refreshing) {
            return;
        }
        if (owner.noMoreData) {
            return;
        }
        // 只有Header和Footer
        if (totalItemCount == 2) {
            return;
        }
        int restCount = totalItemCount - firstVisibleItem - visibleItemCount;
        // Fewer than five rows left below the visible ones starts a load; for example, total 22,
        // first 10 and visible 8 leave 4.
        if (restCount < 5) {
            owner.onLoadMore();
        }
    }
}
