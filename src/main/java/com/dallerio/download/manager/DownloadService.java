/*
 * Receives startService intents carrying a type code and a DownloadBean and forwards them to the
 * one DownloadManager created in onCreate: 3 pauses, 4 deletes, 5 resumes and 6 adds.
 */
package com.dallerio.download.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class DownloadService extends Service{
	
	private DownloadManager downloadManager ;
	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = new DownloadManager(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents with another action, an unknown type (default -1) or no bean are ignored.
		if (null!=intent  && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.dallerio.app.download.manage.IDownloadService")) {
			int type = intent.getIntExtra("Str_DownLoad_Types", -1);
			DownloadBean bean = (DownloadBean) intent.getExtras().getSerializable("Down_load_Bean");
			switch (type) {
			case 3:
				if (null!=bean) {
					downloadManager.pauseDownload(bean);
				}
				break;
			case 4:
				if (null!=bean) {
					downloadManager.deleteDownload(bean);
				}
				break;
			case 5:
				if (null!=bean) {
					downloadManager.resumeDownload(bean);
				}
				break;
			case 6:
				if (null!=bean) {
					downloadManager.addDownload(bean);
				}
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so this returns null.
		return null;
	}

}
