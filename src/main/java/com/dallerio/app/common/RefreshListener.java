package com.dallerio.app.common;

import android.content.Context;

/**
 * Each tick triggers a game refresh, and the timer passed in is ignored.
 */
final class RefreshListener extends StateListener {
    final Context context;

    RefreshListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTick(StateListener state) {
        GameDownloadHelper.requestGameRefresh(this.context);
    }
}
