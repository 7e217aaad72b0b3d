/*
 * Handles button taps on the recommended-game rows that ManageFragment's GameByTagAdapter shows.
 * Uninstall opens the system delete screen for the game's package, and the prefecture tap opens
 * GameInfoActivity with the fragment's current region code. Both of these first need
 * StartGuard.startOnce and the host MainActivity's checkInitialized(true) to pass, and return
 * silently otherwise. The gift, raiders and bbs callbacks do nothing.
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;

class GameActionListener implements GameItemActionListener {
    final ManageFragment fragment;

    GameActionListener(ManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onUninstallClick(GameInfo game) {

        if (!StartGuard.startOnce()) {
            return;
        }

        // Casts the host to MainActivity, so this listener only works while the fragment is
        // attached to one.
        if (!((MainActivity) fragment.getActivity()).checkInitialized(true)) {
            return;
        }

        // A null game or an empty package name skips the uninstall; package "com.example.game"
        // becomes the URI package:com.example.game for ACTION_DELETE.
        if (game != null && !StringUtils.isEmpty(game.getPackageName())) {
            Uri packageURI = Uri.parse("package:" + game.getPackageName());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                    packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(uninstallIntent);
        }
    }

    @Override
    public void onPrefectureClick(GameInfo game) {

        if (!StartGuard.startOnce()) {
            return;
        }

        if (!((MainActivity) fragment.getActivity()).checkInitialized(true)) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(),
                GameInfoActivity.class);
        // regionCode is "0" until a list response succeeds, then the message of the latest
        // successful response.
        intent.putExtra("regioncode", fragment.regionCode);
        intent.putExtra("gameinfokey", game);
        fragment.startActivity(intent);
    }

    @Override
    public void onGiftClick(GameInfo game) {
    }

    @Override
    public void onRaidersClick(GameInfo game) {
    }

    @Override
    public void onBbsClick(GameInfo game) {
    }

}
