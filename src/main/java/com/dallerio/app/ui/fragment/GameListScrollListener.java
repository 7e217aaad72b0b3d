/*
 * Scroll listener that asks GameListFragment for the next page as the list nears its end.
 */
package com.dallerio.app.ui.fragment;

import android.widget.AbsListView;

class GameListScrollListener implements AbsListView.OnScrollListener {
    final GameListFragment gameListFragment;

    GameListScrollListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only when no request is running, more data may exist, the list holds more than the
        // footer alone, and fewer than 5 rows remain below the visible ones. For example, 25 total
        // with the first visible at 18 and 3 visible leaves 4, which calls loadMoreGames.
        if(!this.gameListFragment.loadingMore && !this.gameListFragment.refreshing && !this.gameListFragment.noMoreData && totalItemCount != 1 && totalItemCount - firstVisibleItem - visibleItemCount < 5) {
            this.gameListFragment.loadMoreGames();
        }

    }
}
