/*
 * Receives the two app download broadcasts on an Activity and passes each broadcast's DownloadBean
 * and download type to onReceiveDownloader. Both actions are handled identically. registerReceiver
 * and unregisterReceiver must be paired on the same activity.
 */
package com.dallerio.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.dallerio.download.manager.DownloadBean;

public abstract class DownloadReceiver extends BroadcastReceiver {

	private Activity activity;

	public DownloadReceiver(Activity activity) {
		this.activity = activity;
	}

	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallerio.app.start.download.Boast.Action");
		intentFilter.addAction("com.dallerio.app.download.Boast.Action");
		
		// The three-argument form with an export flag exists from API 33; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, intentFilter);
		}
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.dallerio.app.download.Boast.Action".equals(action)) {
			Bundle mBundle = intent.getExtras();
			// getSerializable gives null when the bean extra is absent.
			DownloadBean downloadBean = (DownloadBean) mBundle.getSerializable("Down_load_Bean");
			// -1 is the fallback when the type extra is missing, so subclasses see -1 for an unset
			// type.
			int downloadType = mBundle.getInt("Str_DownLoad_Types", -1);
			onReceiveDownloader(downloadBean, downloadType);
		} else if("com.dallerio.app.start.download.Boast.Action".equals(action)){
			Bundle mBundle = intent.getExtras();
			DownloadBean downloadBean = (DownloadBean) mBundle.getSerializable("Down_load_Bean");
			int downloadType = mBundle.getInt("Str_DownLoad_Types", -1);
			onReceiveDownloader(downloadBean, downloadType);
		
		}
	}

	public abstract void onReceiveDownloader(final DownloadBean downloadBean, final int downloadType);
	
}
