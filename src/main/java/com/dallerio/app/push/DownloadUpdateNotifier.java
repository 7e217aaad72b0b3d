/*
 * Waits for a game's icon to load, then posts a high-priority, auto-cancelling notification that
 * the game has a new version. It writes its Notification and PendingIntent into PushNotifier's
 * shared fields and adds the id to PushNotifier.noticeIds under that set's lock. The id is fixed
 * per app, so a repeated notice for the same game replaces the earlier one instead of adding
 * another.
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
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.ui.PushActivity;
import com.dallerio.download.manager.DownloadBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Image-load callback for the notice that an installed game has an update. Success and failure
 * both post the notice; only the icon differs. A tap opens the update list.
 */
class DownloadUpdateNotifier extends SimpleImageLoadingListener {
    /** Update notices use ids from this base plus the app id, apart from the download notices. */
    private static final int NOTIFICATION_ID_BASE = 3000;

    /**
     * The loaded bitmap, or null after a failed load; showUpdateNotice reads it for the icon in
     * the custom layout.
     */
    private Bitmap icon = null;
    final PushNotifier notifier;
    final DownloadBean task;

    DownloadUpdateNotifier(PushNotifier notifier, DownloadBean task) {
        this.notifier = notifier;
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.icon = loadedImage;
        showUpdateNotice();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Cleared so that a listener reused after an earlier success does not show the old bitmap.
        icon = null;
        showUpdateNotice();
    }

    private void showUpdateNotice() {
        notifier.notification = new Notification();
        notifier.notification.defaults = Notification.DEFAULT_ALL;
        notifier.notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // The priority field exists only from API 16 on; older versions keep the default priority.
        if (Build.VERSION.SDK_INT >= 16) {
            notifier.notification.priority = Notification.PRIORITY_HIGH;
        }
        // Only toType is set, pointing at the update-list page; PushActivity receives the message
        // under "pushinfokey" with an empty region code.
        PushMessage pushInfo = new PushMessage(null);
        pushInfo.setToType(PageJumper.JUMP_PAGE_TO_TYPE_UPDATE_MODULEID);
        Intent clickIntent = new Intent(Intent.ACTION_MAIN);
        clickIntent.putExtra("pushinfokey", pushInfo);
        clickIntent.putExtra("pushregioncodekey", "");
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        clickIntent.setClass(notifier.context, PushActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Context context = notifier.context.getApplicationContext();
        // Serves as both the PendingIntent request code and the notification id, e.g. app id 17
        // gives 3017. With FLAG_UPDATE_CURRENT, a repeat notice for the same app updates its
        // existing intent, while different apps get separate intents.
        int notificationId = NOTIFICATION_ID_BASE + task.getAppId();
        notifier.contentIntent = PendingIntent.getActivity(context, notificationId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notifier.notification.contentIntent = notifier.contentIntent;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_push_custom);
        // The time of posting in 24-hour HH:mm, in the device's default locale and time zone.
        String timeString = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.custom_title_tv, task.getName() + " 有新版本了");
        remoteViews.setTextViewText(R.id.custom_time_tv, timeString);
        remoteViews.setTextViewText(R.id.custom_content_tv, "点击查看并更新游戏");
        // From API 21 on, a separate notification drawable is used for the status-bar icon.
        if (Build.VERSION.SDK_INT >= 21) {
            notifier.notification.icon = R.drawable.ic_launcher_notification_lollipop;
        } else {
            notifier.notification.icon = R.drawable.ic_launcher;
        }
        // Falls back to the launcher icon inside the custom layout when the image load failed.
        if (icon == null) {
            remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
        } else {
            remoteViews.setImageViewBitmap(R.id.custom_icon, icon);
        }
        notifier.notification.contentView = remoteViews;
        notifier.notificationManager.notify(notificationId, notifier.notification);
        // noticeIds is shared static state, and the lock keeps listeners finishing at the same
        // time from adding to it concurrently.
        synchronized (PushNotifier.noticeIds) {
            PushNotifier.noticeIds.add(notificationId);
        }
    }
}
