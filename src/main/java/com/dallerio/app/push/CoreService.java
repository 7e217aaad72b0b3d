/*
 * Background service that polls the server for push messages and shows each new one as a system
 * notification. A repeating RTC alarm restarts this service every pushInterval milliseconds; each
 * onStartCommand checks the network and the time since the last poll, then, when a request channel
 * is ready, goes through PollTask.onConfigured to startPolling, which sends the push request and
 * reloads pre-downloads. PushResponseHandler passes the parsed PushMessage to buildNotification,
 * and showNotification posts it unless its id matches the stored last id. The static flags are
 * read by BootCompletedReceiver.
 */
package com.dallerio.app.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.receiver.BaseStartupTask;
import com.dallerio.app.ui.PushActivity;
import com.dallerio.download.manager.PreDownloadManager;

import java.util.Calendar;

public class CoreService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; BootCompletedReceiver restarts the chain while it
     * is false.
     */
    public static boolean running = false;
    /**
     * True after an alarm tick found network type 0, which also makes BootCompletedReceiver
     * restart PushService.
     */
    public static boolean noNetwork = false;
    /**
     * Whether startPolling has already applied the server interval; reset on create and destroy,
     * so each instance applies it at most once.
     */
    public static boolean intervalSet = false;

    /**
     * Counts onStartCommand calls for the log only; being static, it survives re-creation of the
     * service within one process.
     */
    private static int startCount = 0;
    private BaseStartupTask pollTask;
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    /**
     * Alarm period and minimum gap between polls in milliseconds: 2 × 60 × 1000 = 120000, two
     * minutes until startPolling replaces it.
     */
    public long pushInterval = 2 * 60 * 1000;

    private PendingIntent contentIntent = null;
    /**
     * Serves as both notification id and PendingIntent request code, and is bumped after each post
     * so messages do not replace one another.
     */
    private int notificationId = 1000;
    private Notification notification = null;
    private NotificationManager notificationManager = null;

    private long lastPushId = 0;// 上一次的推送记录id
    /**
     * Starts at 0, so the first onStartCommand of each instance always passes the interval check.
     */
    private long lastPollTime = 0;// 上一次轮询的时间记录
    private boolean isPolling = false;

    @Override
    public void onCreate() {
        running = true; // 服务标记为正在运行
        intervalSet = false;
        Logger.log("CoreService", "推送服务启动了");

        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // PollTask holds this service so its onConfigured can call startPolling.
        this.pollTask = new PollTask(this, this); // 创建轮询对象

        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long firstime = System.currentTimeMillis(); // 开始时间

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for this
        // service, leaving a single alarm target.
        alarmIntent = PendingIntent.getService(this, 0, new Intent(this, CoreService.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Inexact and not waking the device, it fires first at once and then about every
        // pushInterval; each firing calls startService, which lands in onStartCommand.
        alarmManager.setInexactRepeating(AlarmManager.RTC, firstime, pushInterval, alarmIntent);

        super.onCreate();
        GameBoxApplication.getInstance().refreshInstalledApps();
    }

    public void startPolling() {
        if (intervalSet == false) {
            // A stored value of 0 or less keeps the two-minute default and leaves intervalSet
            // false, so the check repeats on the next poll.
            if (GameBoxApplication.getInstance().getLastUpdateTime() > 0) {
                if (alarmManager != null && alarmIntent != null) {
                    alarmManager.cancel(alarmIntent);
                }
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                long firstime = System.currentTimeMillis(); // 开始时间
                // The stored value is read as minutes: 5 gives 5 × 60 × 1000 = 300000 ms, which
                // also widens the rate limit in onStartCommand.
                pushInterval = GameBoxApplication.getInstance().getLastUpdateTime() * 60 * 1000;
                alarmIntent = PendingIntent.getService(this, 0, new Intent(this, CoreService.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                // Re-arms the alarm with the new period after the cancel above, so the two-minute
                // schedule stops.
                alarmManager.setInexactRepeating(AlarmManager.RTC, firstime, pushInterval, alarmIntent);
                Logger.log("CoreService", "set pushinterval = " + pushInterval);
                intervalSet = true;

            }
        }
        // 推送
        new PushResponseHandler(this, this, PacketConfig.code110010, null);
        // 下载
        new PreDownloadManager(this).loadPreDownloadList();
    }

    public void showNotification(PushMessage pushInfo) {
        // buildNotification fills both fields just before calling here; if either is missing,
        // nothing is posted.
        if ((notification == null) || (contentIntent == null)) {
            Logger.log("CoreService", "推送失败");
            return;
        }
        // Reloads the last shown id from storage, so a message shown before a service or process
        // restart is not shown again.
        lastPushId = GameBoxApplication.getLastOpenTime();
        if (notificationManager != null && lastPushId != pushInfo.getMsgId()) {
            Logger.log("CoreService", "推送成功" + notificationId);
            lastPushId = pushInfo.getMsgId();
            // Saves the id before posting, so a later poll returning the same message is skipped.
            GameBoxApplication.saveLastOpenTime(pushInfo.getMsgId());

            notificationManager.notify(notificationId, notification);
            // Example: the first message posts as id 1000 with request code 1000, and the next one
            // uses 1001.
            notificationId++;
        }
    }

    /**
     * 显示通知
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void buildNotification(PushMessage pushInfo, String regionCode) {
        // Message id 0 counts as an empty reply and posts nothing.
        if (pushInfo.getMsgId() == 0) {
            Logger.log("CoreService", "消息为空");
            return;
        }
        Context context = null;
        notification = null;
        notification = new Notification();
        if (Build.VERSION.SDK_INT >= 21) {
            notification.icon = R.drawable.ic_launcher_notification_lollipop;
        } else {
            notification.icon = R.drawable.ic_launcher;
        }

        notification.tickerText = pushInfo.getTitle();
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        contentIntent = null;
        Intent clickIntent = new Intent(Intent.ACTION_MAIN);
        // The message and region code reach PushActivity as extras under these keys.
        clickIntent.putExtra("pushinfokey", pushInfo);
        clickIntent.putExtra("pushregioncodekey", regionCode);
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        clickIntent.setClass(this, PushActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context = getApplicationContext();

        // notificationId as request code gives each message its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras if a code is reused.
        contentIntent = PendingIntent.getActivity(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = null;
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder b = new Notification.Builder(context);
            b.setSmallIcon(R.drawable.ic_launcher_notification_lollipop).setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent)
                    .setContentTitle(pushInfo.getTitle()).setContentText(pushInfo.getContent()).setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= 16) {
                b.setPriority(Notification.PRIORITY_HIGH);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                // build() exists from API 16, so older versions use the deprecated
                // getNotification().
                notification = b.build();
            } else {
                notification = b.getNotification();
            }
            // Auto-cancel removes the notice once it is tapped.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.ic_launcher;
            if (Build.VERSION.SDK_INT >= 21) {
                notification.icon = R.drawable.ic_launcher_notification_lollipop;
            } else {
                notification.icon = R.drawable.ic_launcher;
            }
        }
        Logger.log("CoreService", "准备完毕");
        showNotification(pushInfo);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("CoreService", "==>onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("CoreService", "==>onTrimMemory");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar cal = Calendar.getInstance();
        Logger.log("CoreService", "闹钟推送服务启动了 !" + startCount++);// 启动计数

        lastPushId = GameBoxApplication.getLastOpenTime();
        Logger.log("CoreService", "闹钟推送服务启动了onStartCommand----------" + cal.get(Calendar.MINUTE) + "  上一个推送id:" + lastPushId);
        // 检测网络
        if (HttpUtil.getNetworkType(this) == 0) {
            Logger.log("CoreService", "没有网络");
            // BootCompletedReceiver reads this flag to restart the chain on a later broadcast.
            noNetwork = true;
        } else if ((System.currentTimeMillis() - lastPollTime) >= this.pushInterval) {// 应用轮询间隔控制
            // Stamped before the request goes out, so ticks within pushInterval of this one are
            // skipped even when the poll fails.
            lastPollTime = System.currentTimeMillis();
            noNetwork = false;
            Logger.log("CoreService", "开始轮询");
            // 检测当前是否正在轮询
            if ((GameBoxApplication.getInstance().getPrimaryRequestState() == 1) || (GameBoxApplication.getInstance().getSecondaryRequestState() == 1)) {
                // When either channel's state is 1, this polls now through PollTask.onConfigured and
                // startPolling.
                this.pollTask.onConfigured();
            } else if ((GameBoxApplication.getInstance().getPrimaryRequestState() == -1) && (GameBoxApplication.getInstance().getSecondaryRequestState() == -1)) {
                // 如果轮询出现轮询中断请重新构建轮询通道
                GameBoxApplication.getInstance().requestByType(1);
            }

        } else {
            // Reached when the alarm or another startService call arrives sooner than pushInterval
            // after the last poll.
            Logger.log("CoreService", "间隔太短");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clearing the flags lets BootCompletedReceiver restart the chain and makes the next
        // instance re-read the interval; the repeating alarm is not cancelled, so its next firing
        // creates the service again.
        running = false;
        intervalSet = false;
        //在服务死亡时取消轮询对象
        this.pollTask.stop();
        Logger.log("推送服务", "推送服务退出了");
        super.onDestroy();
    }
}
