/*
 * Posts the localized share-success message when run on the UI thread, reading the string through
 * the fragment held by the ShareCallback that created it.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class ShareSuccessRunnable implements Runnable {
    final ShareCallback shareListener;

    ShareSuccessRunnable(ShareCallback liner) {
        shareListener = liner;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(shareListener.fragment
                .getString(R.string.my_code_share_success));
    }
}
