/*
 * Receives share results for InformationFragment and posts one of three Runnables to the UI
 * thread, which shows a success, failure or cancel message. Each callback returns without doing
 * anything once the fragment has no activity, because runOnUiThread is called on that activity.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

class ShareCallback implements ShareListener {

    final InformationFragment fragment;

    ShareCallback(InformationFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(ShareChannel channel) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ShareSuccessRunnable(this));
    }

    @Override
    public void onFailture(ShareChannel channel, String errMsg) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(
                new ShareFailureRunnable(this, errMsg));
    }

    @Override
    public void onCancle(ShareChannel channel) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ShareCancelRunnable(this));
    }

}
