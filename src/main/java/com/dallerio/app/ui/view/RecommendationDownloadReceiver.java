/*
 * Keeps recommendation buttons in step with download broadcasts. For each non-silent event with a
 * non-zero app id, it writes the download info and state into the matching entry of owner.games.
 * It then redraws the button of any slot whose tag holds that app id.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;

import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class RecommendationDownloadReceiver extends DownloadReceiver {

	final ModuleGameInfoRecommendation owner;
	
	RecommendationDownloadReceiver(ModuleGameInfoRecommendation owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloadBean, int state) {
		if (downloadBean == null || downloadBean.getAppId() == 0) {
			return;
		}
		if (downloadBean.isSilent()) {
			return;
		}
		if (owner.games != null) {
			// 更新游戏状态
			for (GameInfo tmpInfo : owner.games) {
				// Only the first match is updated. The slot tags point at these same objects, so
				// updateButtonState below sees the new state.
				if (tmpInfo.getAppId() == downloadBean.getAppId()) {
					tmpInfo.setDownloadInfo(downloadBean);
					tmpInfo.setDownloadState(state);
					break;
				}
			}
			// 更新游戏显示
			for (int i = 0; i < owner.itemInfoLayouts.length; i++) {
				Object obj = owner.itemInfoLayouts[i].getTag();
				if (obj != null && obj instanceof GameInfo) {
					GameInfo gameInfo = (GameInfo) obj;
					if (gameInfo.getAppId() == downloadBean.getAppId()) {
						owner.updateButtonState(owner.activity, gameInfo, owner.itemButtons[i]);
					}
				}
			}
		}
	}
}
