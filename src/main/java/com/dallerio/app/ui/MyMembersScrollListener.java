/*
 * Loads the next page of members once the list's last row is visible. It sets the activity's
 * refreshMode to 1 before calling loadMembers.
 */
package com.dallerio.app.ui;

import android.widget.AbsListView;

class MyMembersScrollListener implements AbsListView.OnScrollListener {
    final MyMembersActivity activity;
    
    MyMembersScrollListener(MyMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // An empty member list skips loading, so an initial empty list does not start a paging
            // request.
            if (activity.members.size() > 0) {
                activity.refreshMode = 1;
                activity.loadMembers(activity.refreshMode);
            }
        }
    }
}
