/*
 * Confirm action of the downloaded-games long-press dialog. It starts RemoveGamePackActivity from
 * the adapter's context, passing no row or bean, then dismisses the dialog if it is still showing.
 */
package com.dallerio.app.adapter;

import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.RemoveGamePackActivity;
import com.dallerio.app.ui.dialog.DialogCallback;

class RemoveGamePackDialogListener implements DialogCallback{
	final DownloadedGameListAdapter adapter;
	RemoveGamePackDialogListener(DownloadedGameListAdapter ad) {
		this.adapter = ad;
	}
	@Override
	public void onAction(Dialog dialog) {
		Intent intent = new Intent(adapter.context,RemoveGamePackActivity.class);
		adapter.context.startActivity(intent);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
};
