/*
 * Turns download broadcasts into progress calls on the page client: each update for a visible app
 * is mapped from a broadcast type to a state number and reported through taskAdded with a
 * whole-number percent.
 */
package com.dallerio.app.common;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class DownloadProgressListener extends DownloadReceiver {
    final EWJavascriptClient client;

    DownloadProgressListener(EWJavascriptClient client, Activity activity) {
        super(activity);
        this.client = client;
    }

    @Override
    public void onReceiveDownloader(DownloadBean downloadInfo, int broadcastType) {
        // Beans without an app id (0), or marked silent, produce no page update.
        if(downloadInfo == null || downloadInfo.getAppId() == 0 || downloadInfo.isSilent()) {
            return;
        }
        // Types with no case, such as 2 or 8, keep -1 and are still reported.
        int stateNum = -1;
        switch(broadcastType) {
            case 0: {
                stateNum = 1;
                break;
            }

            case 1: {
                stateNum = 6;
                break;

            }

            case 3: {
                stateNum = 3;
                break;
            }

            case 4: {
                stateNum = 5;
                break;
            }

            case 5: {
                stateNum = 2;
                break;
            }

            case 6: {
                stateNum = 0;
                break;
            }

            case 7: {
                stateNum = 7;
                break;
            }

            case 9: {
                stateNum = 4;
                break;
            }
        }

        // Type 0 maps to 1 and is the only mapped type that sends nothing.
        if(stateNum != 1) {
            long downloadSize = downloadInfo.getDownloadingSize();
            long totalSize = downloadInfo.getTotalSize();
            // A zero total gives 0 instead of dividing; for example, 512 of 2048 bytes gives 25.0,
            // which is cast down to 25.
            float percent = totalSize == 0 ? 0 : downloadSize * 100.0F / totalSize;
            client.taskAdded(downloadInfo.getAppId(), stateNum, ((int)percent));
        }
    }
}
