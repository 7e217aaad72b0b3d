/*
 * Receiver that, on each action, refreshes the game name and redraws the download button and
 * progress bar of the gift pack detail screen.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.receiver.BaseActionReceiver;

class GiftPackActionListener extends BaseActionReceiver {
	final GiftPackInfoActivity activity;

	GiftPackActionListener(GiftPackInfoActivity giftPackActivity, Activity activity) {
		super(activity);
		this.activity = giftPackActivity;
	}

	public void onReceiveAction() {
		// Nothing happens until the detail response has filled gameInfo.
		if (activity.gameInfo != null) {
			GameDownloadHelper.fillGameName(activity.gameInfo);

			activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadProgressBar);
		}

	}

}
