/*
 * Starts loading the next archives page from scroll events once the visible window comes near the
 * end of the list.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class  ArchivesScrollListener implements AbsListView.OnScrollListener{
		ArchivesListActivity activity;
		ArchivesScrollListener(ArchivesListActivity activity){
			this.activity = activity;
		}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing loads while a load or refresh is running, after the last page, or when the list
		// holds exactly one item.
		if (!activity.loadingMore && !activity.refreshing && !activity.noMore && totalItemCount != 1) {
			// Counts the items below the window; e.g. 40 total, first visible 30 and 7 visible
			// leaves 3, which is under 5.
			if (totalItemCount - firstVisibleItem - visibleItemCount < 5) {
				// 距离底部还剩5个列表项时就加载下一页
				activity.onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
