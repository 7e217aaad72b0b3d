/*
 * Handles download events for GameGridModuleView. A matching event updates that game's entry in
 * the grid's gameList and redraws the install button of any cell showing it.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;

import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class GridDownloadReceiver extends DownloadReceiver {
    final GameGridModuleView owner;

    GridDownloadReceiver(GameGridModuleView owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onReceiveDownloader(DownloadBean bean, int errorCode) {
        // Events with no bean, an app id of 0, or the silent flag change nothing.
        if (bean == null || bean.getAppId() == 0
                || bean.isSilent()) {
            return;
        }
        // 遍历清单列表
        if (owner.gameList != null) {
            // Only the first game with the event's app id receives the download info and error
            // code.
            for (GameInfo info : owner.gameList) {
                if (info.getAppId() == (bean.getAppId())) {
                    info.setDownloadInfo(bean);
                    info.setDownloadState(errorCode);
                    break;
                }
            }
            // 列表刷新
            for (int i = 0; i < owner.iconViews.length; i++) {
                // Cells are matched through the icon's tag, so empty cells with null tags are
                // skipped. Each cell whose tag has the event's app id is redrawn.
                Object mTag = owner.iconViews[i].getTag();
                if (mTag != null && mTag instanceof GameInfo) {
                    GameInfo gi = (GameInfo) mTag;
                    if (gi.getAppId() == bean.getAppId()) {
                        owner.updateInstallButton(owner.activity,gi, owner.installViews[i]);
                    }
                }
            }
        }
    }


}
