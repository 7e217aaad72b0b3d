/*
 * Handles item clicks in DownloadManageActivity's lists; both handlers return early when
 * StartGuard.startOnce is false. A game click runs the main-button download operation with a fixed
 * region code and refreshes the downloading adapter. A delete action opens RechargeActivity for
 * the game with the same code.
 */
package com.dallerio.app.ui;

import android.content.Intent;

import com.dallerio.app.adapter.ItemActionListener;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;

class DownloadManageClickListener implements ItemActionListener {
	final DownloadManageActivity activity;

	DownloadManageClickListener(DownloadManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGameClick(GameInfo gameInfo) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (gameInfo != null) {
			String regionCode = "30602";
			GameDownloadHelper.onGameMainBtnClickOperate(activity, gameInfo,
					1, 0, 0, regionCode);

			// Redraws the downloading list after the helper has acted on the game.
			activity.downloadingAdapter.refresh();
		}
	}

	@Override
	public void onGameDelete(GameInfo gameInfo) {
		Logger.debug("TabManageFragment", "onGameItemLayoutClickListener ~~~~~~~");

		if (!StartGuard.startOnce()) {
			return;
		}

		String regionCode = "30602";
		Intent i = new Intent(activity, RechargeActivity.class);
		i.putExtra("gameinfokey", gameInfo);
		i.putExtra("regioncode", regionCode);
		activity.startActivity(i);
	}
}
