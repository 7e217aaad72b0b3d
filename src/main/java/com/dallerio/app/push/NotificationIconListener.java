/*
 * Image-load callback that posts a download-failure notice for one DownloadBean once its icon load
 * ends. Success and failure both lead to showDownloadError, the first with the loaded bitmap and
 * the second with the launcher icon in its place, so the notice appears either way. It writes its
 * Notification and PendingIntent into the given PushNotifier's shared fields, posts through that
 * notifier's manager, and records the id in PushNotifier.noticeIds so clear() can cancel it.
 */
package com.dallerio.app.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dallerio.app.R;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.ui.PushActivity;
import com.dallerio.download.manager.DownloadBean;

import java.text.SimpleDateFormat;
import java.util.Date;

class NotificationIconListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    /**
     * Held per listener, so each task keeps its own bitmap; null selects the launcher drawable.
     */
    private Bitmap icon = null;
    final DownloadBean task;
    final PushNotifier notifier;

    NotificationIconListener(PushNotifier notifier, DownloadBean task) {
        super();
        this.notifier = notifier;
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        this.icon = loadedImage;
        showDownloadError();
    }

    /**
     * A cancelled load posts nothing, because onLoadingCancelled keeps its empty default.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        icon = null;
        showDownloadError();
    }

    private void showDownloadError() {
        // The notifier's notification and contentIntent are shared fields, rebuilt in full here
        // and posted at the end of this method.
        notifier.notification = null;
        notifier.notification = new Notification();
        notifier.notification.defaults = Notification.DEFAULT_ALL;
        notifier.notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= 16) {
            notifier.notification.priority = Notification.PRIORITY_HIGH;
        }
        notifier.contentIntent = null;
        Intent clickIntent = new Intent(Intent.ACTION_MAIN);
        PushMessage pushInfo = new PushMessage(null);
        // An otherwise empty PushMessage marked with to-type 100 is what PushActivity receives on
        // tap.
        pushInfo.setToType(100);
        clickIntent.putExtra("pushinfokey", pushInfo);
        clickIntent.putExtra("pushregioncodekey", "");
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        clickIntent.setClass(notifier.context, PushActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Context context = notifier.context.getApplicationContext();
        // Request code 0 with FLAG_UPDATE_CURRENT makes all download-error notices share one
        // PendingIntent, whose extras are the same each time.
        notifier.contentIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifier.notification.contentIntent = notifier.contentIntent;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_push_custom);
        Date date = new Date(System.currentTimeMillis());
        // Formatted in the device's default time zone, for example 14:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeString = format.format(date);

        remoteViews.setTextViewText(R.id.custom_title_tv, notifier.context.getResources().getString(R.string.push_download_error, task.getName()));
        remoteViews.setTextViewText(R.id.custom_time_tv, timeString);
        remoteViews.setTextViewText(R.id.custom_content_tv, notifier.context.getResources().getString(R.string.push_download_error_tip));
        // The two branches differ only in the status-bar icon; the custom view icon is chosen the
        // same way in both.
        if (Build.VERSION.SDK_INT >= 21) {
            notifier.notification.icon = R.drawable.ic_launcher_notification_lollipop;
            if (icon == null) {
                remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            } else {
                remoteViews.setImageViewBitmap(R.id.custom_icon, icon);
            }
        } else {
            notifier.notification.icon = R.drawable.ic_launcher;
            if (icon == null) {
                remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            } else {
                remoteViews.setImageViewBitmap(R.id.custom_icon, icon);
            }
        }
        notifier.notification.contentView = remoteViews;
        // The app id is the notification id, so a later error for the same app replaces this
        // notice; sendDownloadNotification refuses id 0.
        notifier.notificationManager.notify(task.getAppId(), notifier.notification);
        // Locks the same set that clear() iterates, so adds and cancels do not interleave.
        synchronized (PushNotifier.noticeIds) {
            PushNotifier.noticeIds.add(task.getAppId());
        }
    }
}
