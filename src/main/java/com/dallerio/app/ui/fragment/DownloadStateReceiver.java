/*
 * Listens for download broadcasts and copies each one into the matching GameInfo of
 * GameListFragment's shared games list, then updates the screen. States 0, 3, 5 and 6 rebind only
 * the discount view of the row tagged with the app id; any other state refreshes the whole
 * adapter. Downloads with no app id, or marked silent, are ignored.
 */
package com.dallerio.app.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameListItemHolder;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

import java.util.Iterator;

class DownloadStateReceiver extends DownloadReceiver {
    final GameListFragment gameListFragment;

    DownloadStateReceiver(GameListFragment gameListFragment, Activity activity) {
        super(activity);
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onReceiveDownloader(DownloadBean download, int state) {
        // Only events that carry a nonzero app id and are not flagged silent touch the list.
        if(download != null && download.getAppId() != 0 && !download.isSilent()) {
            Iterator gameIterator = this.gameListFragment.games.iterator();

            while(gameIterator.hasNext()) {
                GameInfo game = (GameInfo)gameIterator.next();
                // Stops at the first game with the same app id, so a later duplicate entry keeps
                // its old download data.
                if(game.getAppId() == download.getAppId()) {
                    game.setDownloadInfo(download);
                    game.setDownloadState(state);
                    break;
                }
            }

            // For these states only the affected row is rebound instead of the whole list
            if(state != 0 && state != 3 && state != 6 && state != 5) {
                // Every other state rebuilds all rows from the updated games list.
                this.gameListFragment.adapter.refresh();
            } else if(download != null) {
                // findViewWithTag compares with equals, so a row matches only if its tag is an
                // Integer equal to the boxed app id; a row that is not currently laid out gives
                // null and is skipped.
                View itemView = gameListFragment.listView.findViewWithTag(download.getAppId());
                if(itemView != null) {
                    Object tag = itemView.getTag(R.id.Tag_First);
                    if(tag != null && tag instanceof GameListItemHolder) {
                        ((GameListItemHolder)itemView.getTag(R.id.Tag_First)).bindDiscount(gameListFragment.getActivity());
                    }
                }
            }

        }
    }
}
