/*
 * Asks GameListActivity for the next page once the list scrolls within five rows of its end.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class GameListScrollListener implements AbsListView.OnScrollListener {

    final GameListActivity activity;

    GameListScrollListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing starts while a load or refresh runs or once noMore is set, so a second request
        // is not started on top of one in flight.
        if (this.activity.loadingMore || this.activity.refreshing || this.activity.noMore) {
            return;
        }

        // A list of exactly one item never triggers loading more.
        if (totalItemCount == 1) {
            return;
        }

        // Counts rows below the visible window. With 40 items, the first visible at 30 and 8
        // visible, last is 2, which is under 5, so onLoadMore runs.
        int last = totalItemCount - firstVisibleItem - visibleItemCount;
        if (last < 5) {
            this.activity.onLoadMore();
        }
    }
}
