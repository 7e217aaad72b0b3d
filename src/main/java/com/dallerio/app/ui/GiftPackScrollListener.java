/*
 * Asks GameGiftPackListActivity for the next gift-pack page when fewer than five items remain
 * below the visible ones and no refresh, load-more or end flag is set.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

// 下拉下一页回调
class GiftPackScrollListener implements AbsListView.OnScrollListener {
	final GameGiftPackListActivity activity;

	GiftPackScrollListener(GameGiftPackListActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A total of exactly one item never triggers a load.
		if (!activity.isRefreshing && !activity.isLoadingMore
				&& !activity.hasNoMore && (totalItemCount != 1)) {
			if (totalItemCount - firstVisibleItem - visibleItemCount < 5)
				activity.onLoadMore();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
