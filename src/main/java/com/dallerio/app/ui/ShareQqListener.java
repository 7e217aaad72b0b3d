/*
 * Receives the outcome of a QQ share started from the share board. Each outcome reports to the
 * app's statistics object, when one exists, tagged with the share channel, and then finishes the
 * board. Only a completed share also uploads the share info through the activity's reporter.
 */
package com.dallerio.app.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.share.ShareChannel;

public class ShareQqListener implements IUiListener {
    final ShareBoardActivity activity;
    private ShareChannel shareData;
    public ShareQqListener(ShareBoardActivity activity, ShareChannel shareData){
        this.activity = activity;
        this.shareData=shareData;
    }
    @Override
    public void onError(UiError uiError) {
        Logger.d(ShareBoardActivity.TAG, "QQ onError ~~~~~~~~~");
        // getStatistics may return null, so each outcome checks it before reporting.
        if(GameBoxApplication.getInstance().getStatistics()!=null){
            GameBoxApplication.getInstance().getStatistics().onFailture(shareData, "分享失败");
        }
        this.activity.finish();
    }
    @Override
    public void onComplete(Object response) {
        Logger.d(ShareBoardActivity.TAG, "QQ onComplete ~~~~~~~~~");
        if(this.activity.shareReporter != null) {
            // The reporter is optional; when it is null the share still counts as a success in
            // statistics.
            this.activity.shareReporter.uploadShareInfo(this.activity.shareInfo, 1);
        }
        if(GameBoxApplication.getInstance().getStatistics()!=null){
            GameBoxApplication.getInstance().getStatistics().onSuccess(shareData);
        }
        this.activity.finish();
    }
    @Override
    public void onCancel() {
        Logger.d(ShareBoardActivity.TAG, "QQ onCancel ~~~~~~~~~");
        if(GameBoxApplication.getInstance().getStatistics()!=null){
            GameBoxApplication.getInstance().getStatistics().onCancle(shareData);
        }
        this.activity.finish();
    }
}
