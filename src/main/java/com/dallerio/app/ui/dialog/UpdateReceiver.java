/*
 * Download broadcast receiver for the update dialog that passes on state changes only for beans
 * with app id 0, ignoring null beans and all others.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class UpdateReceiver extends DownloadReceiver {
    final UpdateDialog dialog;

    UpdateReceiver(UpdateDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    public void onReceiveDownloader(DownloadBean bean, int update) {
        if (bean == null) {
            return;
        }
        if (bean.getAppId() == 0 && bean != null) {
            dialog.onDownloadStateChanged(bean, update);
        }
    }

}
