/*
 * Builds and posts local notices about downloads and installs. Download-error and icon notices
 * wait on an asynchronous image load, whose listener (NotificationIconListener or
 * DownloadUpdateNotifier) fills the package-visible notification and contentIntent fields and
 * posts through notificationManager; install-success notices are built directly here. Each entry
 * point returns early when context is null or GameBoxApplication is not ready. Download-error
 * notices use the app id as notification id and land in the static noticeIds, which clear()
 * empties for every instance.
 */
package com.dallerio.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PushNotifier {
    private int requestCodeBase = 10000;
    private int requestCode;
    /**
     * Scratch fields overwritten by the listeners and showInstallSuccess for every notice, so they
     * hold only the last one built.
     */
    Notification notification = null;
    Context context = null;
    PendingIntent contentIntent = null;
    NotificationManager notificationManager;
    /** The ids of the download-error and update notices posted, which clear() cancels. */
    static final Set<Integer> noticeIds = new HashSet<Integer>();
    /**
     * Icons are cached in memory and on disk, subsampled by powers of two, and decoded as RGB_565
     * at 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions imageOptions = new Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

    public PushNotifier(Context context) {
        this.context = context;
        if (notificationManager == null && context != null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendDownloadNotification(DownloadBean task) {
        // App id 0 is refused because the listener uses it as the notification id.
        if (context == null || !GameBoxApplication.getInstance().isReady() || task.getAppId() == 0) {
            return;
        }
        // Returns at once; the notice is posted later from the listener, whether or not the icon
        // loads.
        ImageLoader.getInstance().loadImage(task.getIconUrl(), imageOptions, new NotificationIconListener(this, task));

    }

    public void sendIconNotification(DownloadBean task) {
        if (context == null || !GameBoxApplication.getInstance().isReady()) {
            return;
        }
        ImageLoader.getInstance().loadImage(task.getIconUrl(), imageOptions, new DownloadUpdateNotifier(this, task));
    }

    public void showInstallSuccess(String packageName) {

        if (context == null || !GameBoxApplication.getInstance().isReady()) {
            return;
        }

        // Notification id is 2000 plus the app id of the matching finished download, e.g. 37 gives
        // 2037; with no match it stays 2000, so such notices replace one another.
        requestCode = 2000;
        PackageInfo installInfo = new PackageInfo();
        try {
            // On NameNotFoundException installInfo stays the blank PackageInfo, whose
            // applicationInfo is null, so the check below returns.
            installInfo = PackageUtil.getInstalledPackageInfo(context, packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (installInfo == null || installInfo.applicationInfo == null) return;
        for (DownloadBean b : DownloadManager.finishedBeans) {
            if (b != null) {
                // Matching is by display name: the first finished download whose name equals the
                // installed app's label wins.
                if (!StringUtils.isEmpty(b.getName()) && b.getName().equals(installInfo.applicationInfo.loadLabel(context.getPackageManager()))) {
                    requestCode += b.getAppId();
                    break;
                }
            }
        }

        notification = null;
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        contentIntent = null;
        Intent clickIntent = new Intent(Intent.ACTION_MAIN);
        Context context = this.context.getApplicationContext();

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_VIEW);

        clickIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages without a launch intent get no notice.
        if (clickIntent == null) return;
        // With flags 0, an existing PendingIntent for the same request code and intent is reused
        // as it stands.
        contentIntent = PendingIntent.getActivity(context, requestCode, clickIntent, 0);
        notification.contentIntent = contentIntent;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_push_custom);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeString = format.format(date);
        remoteViews
                .setTextViewText(R.id.custom_title_tv, this.context.getResources().getString(R.string.push_install_success, installInfo.applicationInfo.loadLabel(this.context.getPackageManager())));
        remoteViews.setTextViewText(R.id.custom_time_tv, timeString);
        remoteViews.setTextViewText(R.id.custom_content_tv, this.context.getResources().getString(R.string.push_entry_game_tip));
        if (Build.VERSION.SDK_INT >= 21) {
            notification.icon = R.drawable.ic_launcher_notification_lollipop;
            remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
        } else {
            notification.icon = R.drawable.ic_launcher;
            remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
        }
        notification.contentView = remoteViews;
        notificationManager.notify(requestCode, notification);

    }

    /**
     * Cancels the download-error and update notices still shown; install notices and push
     * messages stay.
     */
    public void clear() {
        if (notificationManager == null) {
            return;
        }
        // Holding the lock keeps a listener from adding an id during the loop; the set is emptied
        // once all are cancelled.
        synchronized (noticeIds) {
            for (Integer id : noticeIds) {
                notificationManager.cancel(id);
            }
            noticeIds.clear();
        }
    }
}
