/*
 * Sets the update row's text by formatting the app's version name into the mine_item_update
 * string. It then applies the stored update status through MineFragment.refreshUpdateInfo.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class MineUpdateTextTask implements Runnable {
    final MineFragment fragment;

    MineUpdateTextTask(MineFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.updateView.setText(fragment.getResources().getString(R.string.mine_item_update,
                GameBoxApplication.getVersionName()));
        fragment.refreshUpdateInfo();

    }
}
