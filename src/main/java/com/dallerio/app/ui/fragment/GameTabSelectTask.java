/*
 * Runnable that applies GameTabFragment's pending tab index when it runs later.
 */
package com.dallerio.app.ui.fragment;

class GameTabSelectTask implements Runnable {
    final GameTabFragment fragment;

    GameTabSelectTask(GameTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.selectPendingTab();
    }
}
