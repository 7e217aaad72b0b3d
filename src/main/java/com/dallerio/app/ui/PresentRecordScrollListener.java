/*
 * Loads more present records once the list's last row is visible. It sets refreshFlag to 1 before
 * calling loadRecords.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class PresentRecordScrollListener implements AbsListView.OnScrollListener {
    final PresentRecordActivity activity;

    PresentRecordScrollListener(PresentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount>0 keeps an empty list from starting a load, since 0 + 0 >= 0 holds there.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount>0) {
            activity.refreshFlag = 1;
            activity.loadRecords(activity.refreshFlag);
        }
    }

}
