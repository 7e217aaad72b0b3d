/*
 * Runs a gift-pack refresh on the fragment when posted, delayed, by its first refresh call.
 */
package com.dallerio.app.ui.fragment;

class RefreshRunnable implements Runnable {

    final GiftPackItemFragment owner;

    RefreshRunnable(final GiftPackItemFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshGiftPacks();
    }
}
