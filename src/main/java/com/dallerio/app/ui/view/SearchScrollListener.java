/*
 * Calls tryLoadMore on the search view once scrolling comes within five rows of the list's end. It
 * does nothing while a refresh or load-more is running, after everything is loaded, or when a
 * from-start refresh is due.
 */
package com.dallerio.app.ui.view;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
	final SearchResultGameView searchView;
	
	SearchScrollListener(SearchResultGameView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!searchView.isActive() && !searchView.isPending()
				&& !searchView.noMore && !searchView.refreshFromStart) {
			// For example, with 30 rows, first visible 20 and 8 visible, 2 rows remain, which is
			// under 5, so it loads; a total of exactly 1 never loads.
			if (totalItemCount != 1
					&& (totalItemCount - firstVisibleItem - visibleItemCount < 5)) {
				searchView.tryLoadMore();
			}
		}
	}
}
