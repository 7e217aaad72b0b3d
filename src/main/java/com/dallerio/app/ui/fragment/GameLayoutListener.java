/*
 * Opens the detail screen for a game selected in the downloaded-games list; ManageFragment gives
 * this listener to DownloadedGameListAdapter. After the StartGuard and
 * MainActivity.checkInitialized(true) gates, it starts GameInfoActivity with the game and the
 * fixed region code "30602".
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;

import com.dallerio.app.adapter.GameSelectListener;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;

class GameLayoutListener implements GameSelectListener {
    final ManageFragment fragment;

    GameLayoutListener(ManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onGameSelected(GameInfo game) {
        Logger.debug("TabManageFragment", "onGameItemLayoutClickListener ~~~~~~~");

        if (!StartGuard.startOnce()) {
            return;
        }

        if (!((MainActivity) fragment.getActivity()).checkInitialized(true)) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(),
                GameInfoActivity.class);
        intent.putExtra("regioncode", "30602");
        intent.putExtra("gameinfokey", game);
        fragment.startActivity(intent);
    }
}
