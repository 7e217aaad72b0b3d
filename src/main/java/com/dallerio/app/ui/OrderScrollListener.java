/*
 * Requests the next page of orders once the last row is visible. It sets refreshMode to 1 before
 * calling loadOrders.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class OrderScrollListener implements AbsListView.OnScrollListener {
    final MyOrderActivity activity;

    OrderScrollListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // With no rows, 0 + 0 >= 0 still holds, so this check keeps an empty list from
            // starting a load.
            if (totalItemCount > 0) {
                activity.refreshMode = 1;
                activity.loadOrders(activity.refreshMode);
            }
        }
    }

}
