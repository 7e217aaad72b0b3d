/*
 * Reloads the update game list whenever the base task reports that the installed games changed.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.BaseRedPointTask;

class UpdateGameListListener extends BaseRedPointTask{
	final UpdateGameListActivity activity;
	
	UpdateGameListListener(UpdateGameListActivity act,Activity baseActivity) {
		super(baseActivity);
		activity=act;
	}

	@Override
	public void onInstalledGameChanged() {
		activity.refreshList();
	}

}
