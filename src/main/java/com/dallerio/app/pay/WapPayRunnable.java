/*
 * Opens a payment url for a result under the given request code. When no installed activity can
 * view the url, it instead shows a failure message and finishes the activity.
 */
package com.dallerio.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dallerio.app.GameBoxApplication;

class WapPayRunnable implements Runnable {

    final PayTask payTask;
    final String url;
    final Activity activity;
    final int requestCode;

    WapPayRunnable(PayTask payTask, String url, Activity activity, int requestCode) {
        this.payTask = payTask;
        this.url = url;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked first because startActivityForResult throws ActivityNotFoundException when no
        // activity matches.
        if (PayTask.isIntentHandled(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            final String msg = "支付失败，请安装微信APP后重试，或换支付方式";
            GameBoxApplication.postStringMessage(msg);
            activity.finish();
        }
    }
}
