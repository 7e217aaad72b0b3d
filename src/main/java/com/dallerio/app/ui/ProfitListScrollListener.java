/*
 * Pages the profit list. When the last row is visible, the list is scrolled past its first row and
 * the current result holds data, it requests one more page.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class ProfitListScrollListener implements AbsListView.OnScrollListener {
    final ProfitListActivity activity;
    
    ProfitListScrollListener(ProfitListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Because firstVisibleItem must be above 0, a short list that fits on screen without
        // scrolling never pages.
        if (visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem > 0 && activity.profitResult != null
                && activity.profitResult.list != null && activity.profitResult.list.data != null
                && activity.profitResult.list.data.size() > 0) {
            // loadingMore blocks repeat requests from later scroll callbacks. Once set, no further
            // page is requested until something resets it.
            if (!activity.loadingMore) {
                activity.refreshFlag = 1;
                activity.loadProfits(activity.refreshFlag);
                activity.loadingMore = true;
            }
        }
    }

}
