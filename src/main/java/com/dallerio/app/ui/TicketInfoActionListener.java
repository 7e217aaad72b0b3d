/*
 * Receiver bound to the ticket detail page. On each broadcast action it refills the game name and
 * redraws the download button and progress. It does nothing until gameInfo has been loaded.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.receiver.BaseActionReceiver;

class TicketInfoActionListener extends BaseActionReceiver{
	
	final TicketInfoActivity activity;

	TicketInfoActionListener(TicketInfoActivity act, Activity baseActivity) {
		super(baseActivity);
		  activity=act;
	}

	@Override
	public void onReceiveAction() {
		if(activity.gameInfo!=null){
			GameDownloadHelper.fillGameName(activity.gameInfo);
			activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadProgress);
		}
	}

}
