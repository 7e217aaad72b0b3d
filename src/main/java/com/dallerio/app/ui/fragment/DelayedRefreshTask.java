/*
 * Runnable that GameListFragment.refresh posts after a delay; running it calls refreshGames to
 * load the first page.
 */
package com.dallerio.app.ui.fragment;

class DelayedRefreshTask implements Runnable {
    final GameListFragment gameListFragment;

    DelayedRefreshTask(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void run() {
        this.gameListFragment.refreshGames();
    }
}
