/*
 * Applies download broadcasts to a GameIrregularModule. It updates every GameInfo with the
 * broadcast's app id, redraws the primary button or the matching secondary button text, and may
 * open a game the user was waiting on. The pending open fires only when all of these hold: the
 * network type is not 1, pendingPlay is set, the pending game has that app id, and its download
 * info is not interrupted. pendingPlay is cleared first, so the game opens once.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;

import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class IrregularDownloadReceiver extends DownloadReceiver {
	final GameIrregularModule owner;

	IrregularDownloadReceiver(GameIrregularModule owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloadInfo,
			int downloadState) {
		if (downloadInfo == null || downloadInfo.getAppId() == 0
				|| downloadInfo.isSilent())
			return;

		if (owner.games != null) {
			// This loop does not stop at the first match, so every game with that app id gets the
			// new state.
			for (GameInfo gameInfo : owner.games) {
				if (gameInfo.getAppId() == downloadInfo.getAppId()) {
					gameInfo.setDownloadInfo(downloadInfo);
					gameInfo.setDownloadState(downloadState);
				}
			}

			Object primaryGameTag = owner.primaryLayout.getTag();
			if (primaryGameTag != null
					&& primaryGameTag instanceof GameInfo) {
				GameInfo gameInfo = (GameInfo) primaryGameTag;
				if (gameInfo.getAppId() == downloadInfo.getAppId()) {
					owner.bindSecondaryButton(owner.activity, gameInfo,
							owner.primaryButtonIcon, owner.primaryButtonText);
				}
			}

			// secondaryInfoLayouts and secondaryButtons are indexed together, so slot i's button
			// text is updated when slot i's tag matches.
			for (int i = 0; i < owner.secondaryInfoLayouts.length; i++) {
				Object secondaryGameTag = owner.secondaryInfoLayouts[i]
						.getTag();
				if (secondaryGameTag != null
						&& secondaryGameTag instanceof GameInfo) {
					GameInfo gameInfo = (GameInfo) secondaryGameTag;
					if (gameInfo.getAppId() == downloadInfo.getAppId()) {
						owner.updateButtonText(owner.activity, gameInfo,
								owner.secondaryButtons[i]);
					}
				}
			}
		}

		if (HttpUtil.getNetworkType(owner.activity) != 1
				&& owner.pendingPlay && owner.pendingGame != null
				&& owner.pendingGame.getAppId() == downloadInfo.getAppId()
				&& !owner.pendingGame.getDownloadInfo().isInterrupted()) {
			owner.pendingPlay = false;
			owner.openGameInfo(owner.pendingGame);
		}
	}
}
