/*
 * Starts loading the next comment page when the list is scrolled near its end and no refresh,
 * load-more or end-of-list flag is set.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

// 下拉下一页
class CommentScrollListener implements AbsListView.OnScrollListener {
	final GameCommentListActivity activity;

	CommentScrollListener(GameCommentListActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!activity.isLoadingMore && !activity.isRefreshing
				&& !activity.hasNoMore && totalItemCount != 1) {
			// Example: with 30 items, the first visible at 22 and 5 visible, 3 items remain below
			// the view. That is under 5, so onLoadMore runs.
			if (totalItemCount - firstVisibleItem - visibleItemCount < 5) {
				activity.onLoadMore();
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
