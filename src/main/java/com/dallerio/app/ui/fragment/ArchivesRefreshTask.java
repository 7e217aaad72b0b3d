/*
 * Runnable that calls the owning fragment's refreshArchives when posted, which gives the fragment
 * its delayed first refresh.
 */
package com.dallerio.app.ui.fragment;

class ArchivesRefreshTask implements Runnable {
    final GameArchivesFragment owner;

    ArchivesRefreshTask(GameArchivesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshArchives();
    }
}
