/*
 * Runnable that builds GameTabFragment's tabs when it runs, but only if the application's primary
 * request state is 1 at that moment.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.GameBoxApplication;

class InstalledGamesLoadTask implements Runnable {
    final GameTabFragment fragment;

    InstalledGamesLoadTask(GameTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if( GameBoxApplication.getInstance().getPrimaryRequestState() == 1 ){
            fragment.populateTabs();
        }
    }
}
