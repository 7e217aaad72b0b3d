/*
 * Opens RechargeActivity for a game selected in DownloadManageActivity, passing the game and a
 * fixed region code. It returns early when StartGuard.startOnce is false.
 */
package com.dallerio.app.ui;

import android.content.Intent;

import com.dallerio.app.adapter.GameSelectListener;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;

class DownloadManageRechargeListener implements GameSelectListener {

	final DownloadManageActivity activity;

	DownloadManageRechargeListener(DownloadManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGameSelected(GameInfo gameInfo) {
		// The log tag and text match those in DownloadManageClickListener.onGameDelete.
		Logger.debug("TabManageFragment", "onGameItemLayoutClickListener ~~~~~~~");

		if (!StartGuard.startOnce()) {
			return;
		}

		Intent i = new Intent(activity, RechargeActivity.class);
		i.putExtra("regioncode", "30602");
		i.putExtra("gameinfokey", gameInfo);
		activity.startActivity(i);
	}
}
