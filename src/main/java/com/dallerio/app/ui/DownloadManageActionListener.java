/*
 * Reacts to per-game actions in DownloadManageActivity. Uninstall opens the system delete screen
 * for the game's package. The prefecture action opens RechargeActivity with the game and the
 * activity's region code. The BBS, gift and raiders actions do nothing.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.net.Uri;

import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;

class DownloadManageActionListener implements GameItemActionListener {

	final DownloadManageActivity activity;

	DownloadManageActionListener(DownloadManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUninstallClick(GameInfo gameInfo) {
		// Returns early whenever StartGuard.startOnce returns false.
		if (!StartGuard.startOnce()) {
			return;
		}
		// A null game or an empty package name starts nothing.
		if (gameInfo != null) {
			if (!cn.mibetia.util.StringUtils.isEmpty(gameInfo.getPackageName())) {
				// ACTION_DELETE with a package: URI asks the system to uninstall that package.
				Uri packageURI = Uri.parse("package:"
						+ gameInfo.getPackageName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(uninstallIntent);
			}

		}
	}

	@Override
	public void onBbsClick(GameInfo gameInfo) {

	}

	@Override
	public void onGiftClick(GameInfo gameInfo) {
	}

	@Override
	public void onPrefectureClick(GameInfo gameInfo) {
		if (!StartGuard.startOnce()) {
			return;
		}
		Intent i = new Intent(activity, RechargeActivity.class);
		i.putExtra("regioncode", activity.regionCode);
		i.putExtra("gameinfokey", gameInfo);
		activity.startActivity(i);
	}

	@Override
	public void onRaidersClick(GameInfo gameInfo) {
	}
}
