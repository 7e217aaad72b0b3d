package com.dallerio.app.common;

import android.content.Context;

/**
 * Any state change triggers a game refresh, and the state passed in is ignored.
 */
final class RefreshListener extends StateListener {
    final Context context;

    RefreshListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(StateListener state) {
        GameDownloadHelper.requestGameRefresh(this.context);
    }
}
