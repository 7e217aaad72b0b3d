/*
 * When the installed games change, reloads DownloadManageActivity's update list through the owning
 * init task.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.BaseRedPointTask;

class DownloadManageStatusReceiver extends BaseRedPointTask {

	final DownloadManageInitTask owner;

	DownloadManageStatusReceiver(DownloadManageInitTask owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onInstalledGameChanged() {
		owner.activity.refreshUpdateList();
	}
}
