/*
 * Runs when the delete dialog of the download task list is confirmed. The task is converted to a
 * download bean and sent to the download service with the int 4 under Str_DownLoad_Types. The
 * intent is restricted to the app's own package.
 */
package com.dallerio.app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.dialog.DialogCallback;

/**
 * Dialog action that asks the download service to delete the task that was at the position when
 * the dialog opened.
 */
class DeleteTaskDialogListener implements DialogCallback{
	final DownloadTaskListAdapter adapter;
	final GameInfo task;
	DeleteTaskDialogListener(DownloadTaskListAdapter ad, int pos) {
		this.adapter = ad;
		// Looked up once here and not again in onAction, so a later refresh of the adapter cannot
		// change the target.
		this.task = ad.getTask(pos);
	}
	@Override
	public void onAction(Dialog dialog) {
		// A position outside the list gives a null task; then no service call is made, but the
		// dialog is still dismissed.
		if(task != null){
			Intent intent = new Intent("com.dallerio.app.download.manage.IDownloadService");
			Bundle bu = new Bundle();
			bu.putInt("Str_DownLoad_Types", 4);
			bu.putSerializable("Down_load_Bean", GameDownloadHelper.toDownloadInfo(task));
			intent.putExtras(bu);
			intent.setPackage(adapter.context.getPackageName());
			adapter.context.startService(intent);
			
		}
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
};
