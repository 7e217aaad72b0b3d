/*
 * Reacts to taps on the downloading-task rows; ManageFragment hands this listener to
 * DownloadTaskListAdapter. onGameClick runs the game's main download-button action through
 * GameDownloadHelper, then redraws the downloading list. onGameDelete opens GameInfoActivity for
 * the game with the fixed region code "30602" and does not delete anything. Both pass the same
 * StartGuard and checkInitialized(true) gates as the other listeners.
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;

import com.dallerio.app.adapter.ItemActionListener;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;

class GameItemListener implements ItemActionListener {
    final ManageFragment fragment;

    GameItemListener(ManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onGameClick(GameInfo game) {
        if (!StartGuard.startOnce()) {
            return;
        }

        if (!((MainActivity) fragment.getActivity())
                .checkInitialized(true)) {
            return;
        }

        // A null game is ignored; after the helper acts, the downloading adapter is refreshed so
        // the row's button shows the new state.
        if (null != game) {
            GameDownloadHelper.onGameMainBtnClickOperate(fragment.getActivity(),
                    game, 1, 0, 0, "30602");
            fragment.downloadingAdapter.refresh();
        }
    }

    @Override
    public void onGameDelete(GameInfo game) {
        Logger.debug("TabManageFragment", "onGameItemLayoutClickListener ~~~~~~~");
        if (!StartGuard.startOnce()) {
            return;
        }

        if (!((MainActivity) fragment.getActivity())
                .checkInitialized(true)) {
            return;
        }

        // Unlike onGameClick, this method does not check for a null game before passing it as the
        // extra.
        Intent intent = new Intent(fragment.getActivity(), GameInfoActivity.class);
        intent.putExtra("regioncode", "30602");
        intent.putExtra("gameinfokey", game);
        fragment.startActivity(intent);
    }
}
