/*
 * On the action broadcast, calls the activity's onRefreshDone, but only while the activity reports
 * it is resumed.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.BaseActionReceiver;

class DownloadManageActionReceiver extends BaseActionReceiver {

	final DownloadManageInitTask owner;

	DownloadManageActionReceiver(DownloadManageInitTask owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveAction() {
		if (owner.activity.isPageResumed()) {

			owner.activity.onRefreshDone();
		}
	}
}
