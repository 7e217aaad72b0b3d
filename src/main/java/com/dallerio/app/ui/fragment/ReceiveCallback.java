/*
 * Handles the reply to a claim sent by GiftPackItemFragment.receiveGiftPack. Both outcomes close
 * the fragment's progress dialog. A success passes the parsed GiftRecord to handleReceiveResult,
 * and a failure shows the server's message or a fixed retry text.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GiftRecord;

import java.util.Map;

import org.json.JSONObject;

class ReceiveCallback extends GameResponseHandler {

    final GiftPackItemFragment owner;

    ReceiveCallback(final GiftPackItemFragment owner, Context context, Object[] codes,
                    Map<String, String> params) {
        super(context, codes, params);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject object, String resultMessage) {
        dismissProgress();
        // A success without a body only closes the dialog.
        if (object != null) {
            GiftRecord record = new GiftRecord(object);
            owner.handleReceiveResult(record);
        }
    }

    @Override
    public void onFailure(boolean fromServer, String errorMessage) {
        dismissProgress();
        Logger.log("TabGiftPackItemFragment", errorMessage);
        if (fromServer) {
            GameBoxApplication.postStringMessage(errorMessage);
        } else {
            GameBoxApplication.postStringMessage("领取失败,请重试");
        }
    }

    private void dismissProgress() {
        // The dialog is left alone if it is already hidden or the activity is finishing. Otherwise
        // it is cancelled and the field cleared, so receiveGiftPack starts fresh.
        if (owner.progressDialog != null && owner.progressDialog.isShowing() && !owner.getActivity().isFinishing()) {
            owner.progressDialog.cancel();
            owner.progressDialog = null;
        }
    }
}
