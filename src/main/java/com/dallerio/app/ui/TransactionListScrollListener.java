package com.dallerio.app.ui;

import android.widget.AbsListView;

class TransactionListScrollListener implements AbsListView.OnScrollListener{
	
	final TransactionListActivity activity;
	
	TransactionListScrollListener(TransactionListActivity a){
		activity=a;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more only when idle and hasNoMore is false, and when fewer than 5 rows remain below
		// the view. For example, with 20 rows, first row 10 and 6 visible, 4 remain, so a load
		// starts. A total of 1 is skipped.
		if (!activity.loadingMore && !activity.refreshing && !activity.hasNoMore
				&& totalItemCount != 1 && totalItemCount - firstVisibleItem - visibleItemCount < 5) {
			activity.loadMore();
		}
	}

}
