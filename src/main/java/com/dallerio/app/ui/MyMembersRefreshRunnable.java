/*
 * Task that stops the pull-to-refresh spinner of MyMembersActivity by setting its refresh layout
 * to not refreshing.
 */
package com.dallerio.app.ui;

class MyMembersRefreshRunnable implements Runnable {

    private final MyMembersActivity membersActivity;

    MyMembersRefreshRunnable(MyMembersActivity activity) {
        this.membersActivity = activity;
    }

    @Override
    public void run() {
        membersActivity.refreshLayout.setRefreshing(false);
    }
}
