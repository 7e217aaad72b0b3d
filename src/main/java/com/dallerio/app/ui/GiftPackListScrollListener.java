/*
 * Triggers load-more on GiftPackListActivity as the list nears its end, unless a load is running
 * or no more data exists.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

// 监听ListView滚动动作
class GiftPackListScrollListener implements AbsListView.OnScrollListener {
	final GiftPackListActivity activity;

    GiftPackListScrollListener(GiftPackListActivity activity) {
    	this.activity = activity;
    }

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!activity.loadingMore && !activity.refreshing && !activity.noMoreData) {
			if (totalItemCount == 1) {
				return;
			}

			// 后面剩余不足5个福利时触发加载更多
			if ((totalItemCount - firstVisibleItem - visibleItemCount) < 5) {
				// E.g. total 20, first visible 12, visible count 5: 3 items remain, fewer than 5,
				// so onLoadMore fires.
				activity.onLoadMore();
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
