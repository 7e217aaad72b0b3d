/*
 * Runs a few hundred milliseconds after a later resume of GiftPackItemFragment and compares the
 * fragment's stored user id with the application's cached one.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.model.GiftPack;

class ResumeRefreshRunnable implements Runnable {

    final GiftPackItemFragment owner;

    ResumeRefreshRunnable(final GiftPackItemFragment owner) {
        this.owner = owner;
    }

    // Reloads the list when the logged-in user changed, otherwise syncs the received state of the shown packs.
    @Override
    public void run() {
        // Nothing is reloaded or synced when both ids are empty, meaning no user before or now.
        if(!cn.mibetia.util.StringUtils.isEmpty(GameBoxApplication.getCachedUserId()) || !cn.mibetia.util.StringUtils.isEmpty(owner.userId)){
            // A missing or differing id resets both cursors to 0 and starts a refresh from the
            // beginning.
            if (owner.userId == null || GameBoxApplication.getCachedUserId() == null || !owner.userId.equals(GameBoxApplication.getCachedUserId())) {
                if (owner.layoutId != 0) {
                    owner.refreshLayout.setRefreshing(true);
                    owner.firstItemId = 0;
                    owner.lastItemId = 0;
                    owner.requestRefresh(owner.firstItemId, owner.layoutId);
                }
            }else{
                if(owner.giftPacks != null){
                    for(GiftPack gift : owner.giftPacks){
                        // Each shown pack takes the claim data of the first application pack with
                        // the same id.
                        for(GiftPack ugft : GameBoxApplication.getGameList()){
                            if(gift.getGiftPackId() == ugft.getGiftPackId()){
                                gift.setRecordId(ugft.getRecordId());
                                gift.setPackCode(ugft.getPackCode());
                                gift.setGetType(ugft.getGetType());
                                break;
                            }
                        }
                    }
                }
                owner.giftPackAdapter.notifyDataSetChanged();
            }
        }
        // Always stored, so the next resume compares against the current user.
        owner.userId = GameBoxApplication.getCachedUserId();
    }
}
