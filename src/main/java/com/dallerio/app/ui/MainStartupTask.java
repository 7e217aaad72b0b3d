/*
 * Runs the main page's startup steps in answer to BaseStartupTask callbacks. onInitialized runs at
 * most once per process and is skipped on first launch. It shows the update dialog and follows a
 * stored jump target. It then acts on the launching intent's extras: splash ad, shortcut, push
 * message, web download request and a chain of mutually exclusive SDK jump keys. Finally it loads
 * resumed fragments and issues the tab, update-list and download-result requests. onInitFailed
 * shows a retry dialog, onConfigured starts the download query timer and may schedule feedback
 * tips, and onConfigFailed starts the timer with 10.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.CompareResult;
import com.dallerio.app.common.DateUtils;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.HomePage;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.receiver.BaseStartupTask;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.Iterator;

/**
 * 启动阶段处理任务
 */
class MainStartupTask extends BaseStartupTask {

    /** 主页面活动实例 */
    final MainActivity mainActivity;

    /**
     * 创建启动阶段处理任务
     *
     * @param activity 主页面实例
     * @param context  上下文环境
     */
    MainStartupTask(MainActivity activity, Context context) {
        super(context);
        this.mainActivity = activity;
    }

    /**
     * 初始化成功处理
     */
    @Override
    public void onInitialized() {
        // isStarted is static and set before any work, so a second call in the same process
        // returns here, even from a new task instance. A first-launch call returns without setting
        // it, so a later call can still run.
        if (mainActivity.isFirstLaunch() || MainActivity.isStarted) {
            return;
        }

        MainActivity.isStarted = true;
        // The update dialog's result is kept as initialized and copied into resumed.
        // UpdateDialogClickListener later clears resumed, and onConfigured uses initialized to
        // decide whether feedback tips are scheduled.
        mainActivity.initialized = GameBoxApplication.showUpdateDialog(
                mainActivity, false, false, new UpdateDialogClickListener(this));
        mainActivity.resumed = mainActivity.initialized;

        // A stored jump target is followed before any intent extras. To-type 13 forces region code
        // "30003"; other types use the application's region code, with an empty title.
        HomePage downloadTask = GameBoxApplication.getInstance()
                .getDownloadTask();
        if (downloadTask != null) {
            String regionCode;
            if (downloadTask.getToType() == 13) {
                regionCode = "30003";
            } else {
                regionCode = GameBoxApplication.getInstance().regionCode;
            }
            PageJumper.jumpToPage(mainActivity, mainActivity, "",
                    downloadTask.getToType(), downloadTask.getData(),
                    regionCode);
        }

        // The extra checks below are separate ifs, apart from the SDK chain, so one launch can
        // start several pages, for example both a splash-ad target and a shortcut game.
        Bundle bundle = mainActivity.getIntent().getExtras();
        if (bundle != null) {
            String regionCode = null;
            // Splash ad: the ad image is requested and the ad's target opened with its title,
            // to-type and data; a missing region-code extra becomes "0" for both calls.
            if (bundle.containsKey("splashadbeankey")) {
                AdBanner adBanner = (AdBanner) bundle
                        .getSerializable("splashadbeankey");
                regionCode = bundle.getString("splashadbeanregioncodekey");
                if (regionCode == null) {
                    regionCode = "0";
                }

                mainActivity.requestAdImage(adBanner.getAdImgId(), regionCode);

                PageJumper.jumpToPage(mainActivity, mainActivity,
                        adBanner.getTitle(), adBanner.getToType(),
                        adBanner.getData(), regionCode);
            }
            if (bundle.containsKey("shortcutkey")) {
                // A shortcut without a game opens my games (the download tab) instead of a game page.
                if (bundle.containsKey("shortcutgamekey")) {
                    GameInfo gameInfo = (GameInfo) bundle
                            .getSerializable("shortcutgamekey");
                    if (gameInfo != null) {
                        // A shortcut game opens GameInfoActivity directly; its region code comes
                        // from the "regioncode" extra, with "0" when that extra is absent.
                        Intent intent = new Intent(mainActivity,
                                GameInfoActivity.class);
                        intent.putExtra("gameinfokey", gameInfo);
                        regionCode = bundle.getString("regioncode");
                        if (regionCode == null) {
                            regionCode = "0";
                        }
                        intent.putExtra("regioncode", regionCode);
                        mainActivity.startActivity(intent);
                    }
                } else {
                    mainActivity.selectTab(5);
                }
            }
            if (bundle.containsKey("pushregioncodekey")) {
                // The push region code is stored on the activity only; the push jump below still
                // passes the application's region code.
                mainActivity.regionCode = bundle
                        .getString("pushregioncodekey");
            }
            if (bundle.containsKey("pushinfokey")) {
                PushMessage msg = (PushMessage) bundle.getSerializable("pushinfokey");
                if (msg != null) {
                    // To-type 100 sends statistics type five instead of requesting the message by
                    // id; both cases then jump to the message's target.
                    if (msg.getToType() != 100) {
                        mainActivity.requestMessage(msg.getMsgId());
                    } else {
                        GameBoxApplication.getInstance().requestStatistics(
                                PacketConfig.typeFive);
                    }

                    PageJumper.jumpToPage(mainActivity, mainActivity,
                            msg.getTitle(), msg.getToType(), msg.getData(),
                            GameBoxApplication.getInstance().regionCode);
                }
            }
            if (bundle.containsKey("webadddownloadtaskkey")) {
                GameInfo gameInfo = (GameInfo) bundle
                        .getSerializable("webadddownloadtaskkey");
                if (gameInfo != null) {
                    DownloadBean downloadInfo = null;
                    boolean hasDownloadingTask = false;
                    // Scans running tasks for one with the same app id. The loop breaks on a
                    // match, so downloadInfo then belongs to the matching task.
                    Iterator<DownloadTask> iterator = DownloadManager.runningTasks
                            .iterator();
                    DownloadTask runningTask = null;
                    while (iterator.hasNext()) {
                        runningTask = iterator.next();
                        downloadInfo = runningTask.downloadInfo;
                        if (downloadInfo.getAppId() == gameInfo.getAppId()) {
                            hasDownloadingTask = true;

                            break;
                        }
                    }

                    // A game already in the task list is only resumed, through the main-button
                    // operation with region code "30002", when its download was interrupted; a
                    // task still running is left alone.
                    if (hasDownloadingTask) {
                        // 当前游戏已在列表中，检查是否需要继续下载
                        if (downloadInfo.isInterrupted()) {
                            GameDownloadHelper.onGameMainBtnClickOperate(
                                    mainActivity, gameInfo, 1,
                                    0, 0, "30002");
                        }
                    } else {
                        // 检查该游戏是否已安装
                        boolean hasInstallED = false;
                        // The game counts as installed only when the installed version name
                        // compares EQUAL to the game's version. An empty package name, or any
                        // exception from the lookup or the comparison, leaves it false, and the
                        // download starts. For example, installed "1.0" against "1.1" is not
                        // equal, so the download starts.
                        if (!StringUtils.isEmpty(gameInfo.getPackageName())) {
                            try {
                                // 检查已安装游戏版本号
                                hasInstallED = GameDownloadHelper.compareVersion(
                                        PackageUtil.getInstalledPackageInfo(
                                                mainActivity,
                                                gameInfo.getPackageName(),
                                                0).versionName,
                                        gameInfo.getGameVer())
                                        .equals(CompareResult.EQUAL);
                            } catch (Exception e) {
                                hasInstallED = false;
                            }
                        }

                        if (!hasInstallED) {
                            GameDownloadHelper.onGameMainBtnClickOperate(
                                    mainActivity, gameInfo, 1, 0,
                                    0, "30002");
                        }
                    }

                    // The pending tab is set to 5 after every web download request that carries a
                    // game, whether or not a download was started.
                    MainActivity.setPendingTab(5);
                }
            }

            // From here the SDK keys form one if/else chain. Only the first key present, in this
            // order, is handled, even when its value is empty. For example, a bundle holding both
            // the ticket-list and ticket-info keys opens only the ticket list.
            if (bundle.containsKey("togiftpackinfofromsdkkey")) {
                String giftPackId = bundle
                        .getString("togiftpackinfofromsdkkey");
                // A null value is turned into "" so the single isEmpty check rejects both a
                // missing and an empty id.
                if (giftPackId == null) {
                    giftPackId = "";
                }
                if (!StringUtils.isEmpty(giftPackId)) {
                    Intent intent = new Intent(mainActivity,
                            GiftPackInfoActivity.class);
                    GiftPack giftPack = new GiftPack();
                    // The id must be a decimal long; text that is not a number opens nothing
                    // and the rest of startup goes on.
                    try {
                        giftPack.setGiftPackId(Long.parseLong(giftPackId));
                        intent.putExtra("GiftPackinfokey", giftPack);
                        // Fixed region codes in this chain are 30007 for the gift pack, 30008 for
                        // the ticket list and 30009 for ticket info; the later keys pass an empty
                        // region code.
                        intent.putExtra("regioncode", "30007");
                        mainActivity.startActivity(intent);
                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                if (bundle.containsKey("toticketlistfromsdkkey")) {
                    // The ticket list needs no value: the key alone jumps with to-type 101 and
                    // empty data. From here on the second jump argument is null rather than the
                    // activity.
                    PageJumper.jumpToPage(mainActivity, null, "", 101, "",
                            "30008");
                } else {
                    if (bundle.containsKey("toticketinfofromsdkkey")) {
                        String ticketId = bundle
                                .getString("toticketinfofromsdkkey");
                        if (ticketId == null) {
                            ticketId = "";
                        }
                        if (!StringUtils.isEmpty(ticketId)) {
                            // Each remaining SDK key maps to a fixed to-type and passes its value
                            // as the jump data: ticket info 102, web activity 108, archives info
                            // 109, archives list 110, game info 111, game list 112, gift pack list
                            // 113, game gift pack list 103, download page 114, wallet 105, pay
                            // selection 106 and payment 107.
                            PageJumper.jumpToPage(mainActivity, null, "", 102,
                                    ticketId, "30009");
                        }
                    } else {
                        if (bundle.containsKey("towebactivityfromsdkkey")) {
                            String webActivityId = bundle
                                    .getString("towebactivityfromsdkkey");
                            if (webActivityId == null) {
                                webActivityId = "";
                            }
                            if (!StringUtils.isEmpty(webActivityId)) {
                                PageJumper.jumpToPage(mainActivity, null, "",
                                        108, webActivityId, "");
                            }
                        } else {
                            if (bundle.containsKey("toarchivesinfofromsdkkey")) {
                                String msgId = bundle
                                        .getString("toarchivesinfofromsdkkey");
                                if (msgId == null) {
                                    msgId = "";
                                }
                                if (!StringUtils.isEmpty(msgId)) {
                                    PageJumper.jumpToPage(mainActivity, null,
                                            "", 109, msgId, "");
                                }
                            } else {
                                if (bundle
                                        .containsKey("toarchiveslistfromsdkkey")) {
                                    // This branch reuses the name msgId but reads the
                                    // archives-list key, not the archives-info key above.
                                    String msgId = bundle
                                            .getString("toarchiveslistfromsdkkey");
                                    if (msgId == null) {
                                        msgId = "";
                                    }
                                    if (!StringUtils.isEmpty(msgId)) {
                                        PageJumper.jumpToPage(mainActivity,
                                                null, "", 110, msgId, "");
                                    }
                                } else {
                                    if (bundle
                                            .containsKey("togameinfofromsdkkey")) {
                                        String gameId = bundle
                                                .getString("togameinfofromsdkkey");
                                        if (gameId == null) {
                                            gameId = "";
                                        }
                                        if (!StringUtils.isEmpty(gameId)) {
                                            PageJumper.jumpToPage(
                                                    mainActivity, null, "",
                                                    111, gameId, "");
                                        }
                                    } else {
                                        if (bundle
                                                .containsKey("togamelistfromsdkkey")) {
                                            String gameListId = bundle
                                                    .getString("togamelistfromsdkkey");
                                            if (gameListId == null) {
                                                gameListId = "";
                                            }
                                            if (!StringUtils
                                                    .isEmpty(gameListId)) {
                                                PageJumper.jumpToPage(
                                                        mainActivity, null, "",
                                                        112, gameListId, "");
                                            }
                                        } else {
                                            if (bundle
                                                    .containsKey("togiftpacklistfromsdkkey")) {
                                                String containerId = bundle
                                                        .getString("togiftpacklistfromsdkkey");
                                                if (containerId == null) {
                                                    containerId = "";
                                                }
                                                if (!StringUtils
                                                        .isEmpty(containerId)) {
                                                    PageJumper.jumpToPage(
                                                            mainActivity,
                                                            null, "", 113,
                                                            containerId, "");
                                                }
                                            } else {
                                                if (bundle
                                                        .containsKey("togamegiftpacklistfromsdkkey")) {
                                                    String pageId = bundle
                                                            .getString("togamegiftpacklistfromsdkkey");
                                                    if (pageId == null) {
                                                        pageId = "";
                                                    }
                                                    if (!StringUtils.isEmpty(pageId)) {
                                                        PageJumper.jumpToPage(
                                                                mainActivity,
                                                                null, "", 103,
                                                                pageId, "");
                                                    }
                                                } else {
                                                    if (bundle
                                                            .containsKey("todownloadactivityfromsdkkey")) {
                                                        String downloadPageId = bundle
                                                                .getString("todownloadactivityfromsdkkey");
                                                        if (downloadPageId == null) {
                                                            downloadPageId = "";
                                                        }
                                                        if (!StringUtils
                                                                .isEmpty(downloadPageId)) {
                                                            PageJumper
                                                                    .jumpToPage(
                                                                            mainActivity,
                                                                            null,
                                                                            "",
                                                                            114,
                                                                            downloadPageId,
                                                                            "");
                                                        }
                                                    } else {
                                                        if (bundle
                                                                .containsKey("towalletactivityfromsdkkey")) {
                                                            String walletPageId = bundle
                                                                    .getString("towalletactivityfromsdkkey");
                                                            if (walletPageId == null) {
                                                                walletPageId = "";
                                                            }
                                                            if (!StringUtils
                                                                    .isEmpty(walletPageId)) {
                                                                PageJumper
                                                                        .jumpToPage(
                                                                                mainActivity,
                                                                                null,
                                                                                "",
                                                                                105,
                                                                                walletPageId,
                                                                                "");
                                                            }
                                                        } else {
                                                            if (bundle
                                                                    .containsKey("topayselectionactivityfromsdkkey")) {
                                                                String payPageId = bundle
                                                                        .getString("topayselectionactivityfromsdkkey");
                                                                if (payPageId == null) {
                                                                    payPageId = "";
                                                                }
                                                                if (!StringUtils
                                                                        .isEmpty(payPageId)) {
                                                                    PageJumper
                                                                            .jumpToPage(
                                                                                    mainActivity,
                                                                                    null,
                                                                                    "",
                                                                                    106,
                                                                                    payPageId,
                                                                                    "");
                                                                }
                                                            } else {
                                                                // Last key of the chain; a bundle with none of the
                                                                // SDK keys makes no jump here.
                                                                if (bundle
                                                                        .containsKey("topaymentactivityfromsdkkey")) {
                                                                    String payInfo = bundle
                                                                            .getString("topaymentactivityfromsdkkey");
                                                                    if (payInfo == null) {
                                                                        payInfo = "";
                                                                    }
                                                                    if (!StringUtils
                                                                            .isEmpty(payInfo)) {
                                                                        PageJumper
                                                                                .jumpToPage(
                                                                                        mainActivity,
                                                                                        null,
                                                                                        "",
                                                                                        107,
                                                                                        payInfo,
                                                                                        "");
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        // 更新搜索提示内容
        ((TextView) mainActivity
                .findViewById(R.id.public_topbar_search_textview))
                .setHint(GameBoxApplication.getInstance().getDisplayName());

        // 初始化页面
        if (mainActivity.homeFragment.isPageResumed()
                && mainActivity.homeFragment.isAdded()) {
            // A fragment is loaded only when it is both resumed and added; a fragment skipped here
            // is not loaded by this method.
            mainActivity.homeFragment.loadModules();
        }

        if (mainActivity.discoverFragment.hasResumed()
                && mainActivity.discoverFragment.isAdded()) {
            mainActivity.discoverFragment.loadGameList();
        }

        if (mainActivity.mineFragment.isPageResumed()
                && mainActivity.mineFragment.isAdded()) {
            mainActivity.mineFragment.refreshUpdateInfo();
        }

        // These requests run on every non-skipped call, after all intent-driven pages have been
        // started, whatever extras were present.
        mainActivity.requestTabConfig();

        mainActivity.requestUpdateList();

        mainActivity.handleDownloadResult();
    }

    /**
     * 初始化失败处理
     */
    @Override
    public void onInitFailed() {
        // The retry text is the default; a network type of 0 switches it to the
        // network-unavailable text.
        String tipString = "网络不给力，请点击重试";
        if (HttpUtil.getNetworkType(mainActivity) == 0) {
            tipString = "网络不可用，请检查网络配置";
        }

        // An earlier dialog held in adDialog is dismissed before the field is replaced, so
        // repeated failures don't leave dialogs from this field stacked.
        if (mainActivity.adDialog != null && mainActivity.adDialog.isShowing()) {
            mainActivity.adDialog.dismiss();
        }

        mainActivity.adDialog = null;

        // 初始化弹框
        mainActivity.adDialog = new TipsDialog(mainActivity, "提示", tipString,
                "打开设置", "重试", new SettingsTipsListener(this));
        // SettingsTipsListener handles the two buttons: the positive one opens system settings and
        // the negative one retries through checkInitialized(false).
        mainActivity.adDialog.show();
    }

    /**
     * 请求成功处理
     */
    @Override
    public void onConfigured() {
        // First launch also skips the query timer, not only the dialogs below.
        if (mainActivity.isFirstLaunch()) {
            return;
        }

        // The timer interval comes from the last sync time narrowed to int; onConfigFailed uses a
        // fixed 10 instead.
        GameDownloadHelper.startQueryTimer(mainActivity,
                (int) GameBoxApplication.getInstance().getLastSyncTime());

        // Feedback tips and the praise record are handled only when showUpdateDialog reported
        // false in onInitialized.
        if (!mainActivity.initialized) {
            mainActivity.lastMsgId = GameBoxApplication.getInstance()
                    .getLastLocationTime();
            mainActivity.lastAdText = GameBoxApplication.getInstance()
                    .getLastLocationAddress();
            // The delay is lastMsgId seconds converted to milliseconds, so 5 waits 5000 ms. Tips
            // need a positive value and a non-empty lastAdText.
            if (mainActivity.lastMsgId > 0
                    && !mainActivity.lastAdText.isEmpty()) {
                // new Handler() binds to the calling thread's Looper, so the tips runnable later
                // runs on that same thread.
                new Handler().postDelayed(new FeedbackTipsRunnable(this),
                        mainActivity.lastMsgId * 1000L);
            }

            String praiseInterval = AppPreferences
                    .getPraiseInterval(mainActivity);
            String nowDateTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            // The praise record is stored as "time,count". When it is missing, or splits into
            // fewer than two parts, it is rewritten as the current time plus ",0"; a stored "abc"
            // is therefore reset.
            if (StringUtils.isEmpty(praiseInterval)) {
                StringBuilder timeBuilder = new StringBuilder();
                timeBuilder.append(nowDateTime);
                timeBuilder.append(",");
                timeBuilder.append(0);
                AppPreferences.savePraiseInterval(mainActivity,
                        timeBuilder.toString());
            } else {
                String[] dateTimeParts = praiseInterval.split(",");
                if (dateTimeParts.length < 2) {
                    StringBuilder timeBuilder = new StringBuilder();
                    timeBuilder.append(nowDateTime);
                    timeBuilder.append(",");
                    timeBuilder.append(0);
                    AppPreferences.savePraiseInterval(mainActivity,
                            timeBuilder.toString());
                } else {
                    String userAgent = GameBoxApplication.getInstance()
                            .getUserAgent();
                    if (userAgent != null) {
                        String[] userAgentParts = userAgent.split(",");
                        if (userAgentParts.length > 1) {
                            // 只校验数值格式，结果未使用
                            try {
                                Integer.parseInt(userAgentParts[0]);
                                Integer.parseInt(userAgentParts[1]);
                                Integer.parseInt(dateTimeParts[1]);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求失败处理
     */
    @Override
    public void onConfigFailed() {
        // On config failure the query timer still starts, with a fixed interval of 10.
        GameDownloadHelper.startQueryTimer(mainActivity, 10);
    }
}
