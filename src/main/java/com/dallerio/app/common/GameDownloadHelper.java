/*
 * Turns a game's catalogue entry into a download action and keeps the shared download queues and
 * counters in step with the server and the device. A tap on a game's main button goes through
 * onGameMainBtnClickOperate, which either launches the installed app, installs a matching APK
 * already on disk, or hands a DownloadBean to dispatchDownload. dispatchDownload starts the
 * download service or shows a mobile-data dialog, and reports the action through
 * sendDownloadRequest. Server list responses arrive through applyGameList and applyInstalledGames,
 * which rebuild DownloadManager.pendingBeans and finishedBeans, mark entries silent and store a
 * count for the red-point badge. The static lists, the in-flight map guarded by lock, and a
 * comma-separated preference of auto-download app ids are shared by all of these methods.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.GameQuery;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.push.PushNotifier;
import com.dallerio.app.receiver.BaseRedPointTask;
import com.dallerio.app.ui.dialog.WifiDownloadTipsDialog;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadPolicy;
import com.dallerio.download.manager.DownloadTask;
import com.dallerio.download.manager.StorageUtils;

import cn.mibetia.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameDownloadHelper {

    // ========== 静态成员变量 ==========
    static final byte[]           lock              = new byte[1];

    /**
     * The single refresh timer; startQueryTimer and stopQueryTimer stop the old one before
     * clearing or replacing this field.
     */
    public static StateListener    queryTimer        = null;

    // ========== 静态集合 ==========

    static Map<String, DownloadBean> mPackageNameList  = new HashMap<String, DownloadBean>();
    /**
     * Last server game list; applyGameList reuses it when a response carries no list, and removes
     * entries from it while matching finished downloads.
     */
    private static List<GameInfo>           mServerGameList   = new ArrayList<GameInfo>();
    /**
     * Games from the installed-games response that may receive update notifications in
     * applyInstalledGames.
     */
    private static List<GameInfo>           mInstalledGameList     = new ArrayList<GameInfo>();

    // ========== 转换方法 ==========

    public static DownloadBean toDownloadInfo(GameInfo gameInfo) {
        // Plain field copy with the server version as the bean's version; package size is not
        // carried over and interrupted starts false.
        DownloadBean downloadInfo = new DownloadBean();
        downloadInfo.setAppId(gameInfo.getAppId());
        downloadInfo.setGameScore(gameInfo.getGameScore());
        downloadInfo.setGameTypeName(gameInfo.getGameTypeName());
        downloadInfo.setGameVersion(gameInfo.getGameVer());
        downloadInfo.setIconUrl(gameInfo.getIcon());
        downloadInfo.setName(gameInfo.getAppName());
        downloadInfo.setFinalUrl(gameInfo.getDownloadUrl());
        downloadInfo.setPackName(gameInfo.getPackageName());
        downloadInfo.setInterrupted(false);
        return downloadInfo;
    }

    /**
     * Reverse copy that leaves out the package name and size.
     */
    public static GameInfo toGameInfo(DownloadBean bean) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAppId(bean.getAppId());
        gameInfo.setGameScore(bean.getGameScore());
        gameInfo.setGameTypeName(bean.getGameTypeName());
        gameInfo.setGameVer(bean.getGameVersion());
        gameInfo.setIcon(bean.getIconUrl());
        gameInfo.setAppName(bean.getName());
        gameInfo.setDownloadUrl(bean.getFinalUrl());
        return gameInfo;
    }

    public static DownloadBean toDownloadInfoWithSize(Context context, GameInfo gameInfo) {
        DownloadBean downloadInfo = new DownloadBean();
        downloadInfo.setAppId(gameInfo.getAppId());
        downloadInfo.setGameScore(gameInfo.getGameScore());
        downloadInfo.setGameTypeName(gameInfo.getGameTypeName());
        downloadInfo.setGameVersion(gameInfo.getOldGameVer());
        downloadInfo.setExtra(gameInfo.getGameVer());
        downloadInfo.setIconUrl(gameInfo.getIcon());
        downloadInfo.setName(gameInfo.getAppName());
        downloadInfo.setPackName(gameInfo.getPackageName());
        // The size text is read as a number followed by a unit letter; the first letter found
        // among G, g, M, m picks the unit.
        if (!StringUtils.isEmpty(gameInfo.getPackageSize())) {
            // With no recognised unit letter, unit and size stay at 0 and "0", so the total size
            // ends up 0.
            int unit = 0;
            String size = "0";
            // Example: "1.5G" splits to "1.5" and gives 1.5 × 1073741824 = 1610612736 bytes;
            // "120M" gives 120 × 1048576 = 125829120.
            if (gameInfo.getPackageSize().contains("G")) {
                unit = 1024 * 1024 * 1024;
                size = gameInfo.getPackageSize().split("G")[0];
            } else if (gameInfo.getPackageSize().contains("g")) {
                unit = 1024 * 1024 * 1024;
                size = gameInfo.getPackageSize().split("g")[0];
            } else if (gameInfo.getPackageSize().contains("M")) {
                unit = 1024 * 1024;
                size = gameInfo.getPackageSize().split("M")[0];
            } else if (gameInfo.getPackageSize().contains("m")) {
                unit = 1024 * 1024;
                size = gameInfo.getPackageSize().split("m")[0];
            }
            long finalSize = 0;
            try {
                // Text that is not a plain decimal, such as "1.2.3", throws here and the size
                // falls back to 0.
                finalSize = (long) (Double.parseDouble(size) * unit);
            } catch (NumberFormatException e) {
                finalSize = 0;
            }
            downloadInfo.setTotalSize(finalSize);
        } else {
            // With no size from the server, the size of the installed APK at the package's source
            // directory is used; if the app is not installed the total size is left unset.
            if (context != null
                    && gameInfo.getPackageName() != null
                    && !StringUtils.isEmpty(PackageUtil.getSourceDirByPackage(context,
                            gameInfo.getPackageName()))) {
                ApkInfo apkInfo = PackageUtil.getApkInfo(context, PackageUtil.getSourceDirByPackage(
                        context, gameInfo.getPackageName()));
                if (apkInfo != null) {
                    downloadInfo.setTotalSize(apkInfo.fileSize);
                }
            }
        }
        downloadInfo.setFinalUrl(gameInfo.getDownloadUrl());
        downloadInfo.setInterrupted(false);
        return downloadInfo;
    }

    /**
     * Same as toGameInfo plus a formatted package size from the bean's total bytes.
     */
    public static GameInfo toGameInfoWithSize(DownloadBean bean) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAppId(bean.getAppId());
        gameInfo.setGameScore(bean.getGameScore());
        gameInfo.setGameTypeName(bean.getGameTypeName());
        gameInfo.setGameVer(bean.getGameVersion());
        gameInfo.setIcon(bean.getIconUrl());
        gameInfo.setAppName(bean.getName());
        gameInfo.setPackageSize(StorageUtils.formatSize(bean.getTotalSize()));
        gameInfo.setDownloadUrl(bean.getFinalUrl());
        return gameInfo;
    }

    /**
     * Fullest reverse copy: adds the package name and attaches the bean itself as the game's
     * download info.
     */
    public static GameInfo toGameInfoWithPackage(DownloadBean bean) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAppId(bean.getAppId());
        gameInfo.setGameScore(bean.getGameScore());
        gameInfo.setGameTypeName(bean.getGameTypeName());
        gameInfo.setGameVer(bean.getGameVersion());
        gameInfo.setIcon(bean.getIconUrl());
        gameInfo.setPackageSize(StorageUtils.formatSize(bean.getTotalSize()));
        gameInfo.setPackageName(bean.getPackName());
        gameInfo.setAppName(bean.getName());
        gameInfo.setDownloadUrl(bean.getFinalUrl());
        gameInfo.setDownloadInfo(bean);
        return gameInfo;
    }

    /**
     * Builds a silent bean whose extra, not version, holds the game version; no size or score is
     * copied.
     */
    public static DownloadBean toDownloadInfoFinished(GameInfo gameInfo) {
        DownloadBean downloadInfo = new DownloadBean();
        downloadInfo.setAppId(gameInfo.getAppId());
        downloadInfo.setName(gameInfo.getAppName());
        downloadInfo.setExtra(gameInfo.getGameVer());
        downloadInfo.setPackName(gameInfo.getPackageName());
        downloadInfo.setFinalUrl(gameInfo.getDownloadUrl());
        downloadInfo.setIconUrl(gameInfo.getIcon());
        downloadInfo.setInterrupted(false);
        downloadInfo.setSilent(true);
        return downloadInfo;
    }

    // ========== 主要操作方法 ==========

    /** 发送下载请求并广播开始下载 */
    static void sendDownloadRequest(Activity activity, Intent intent, Bundle bundle, DownloadBean downloadInfo,
            int downloadType, int tagId, int tagCollId, String regionCode) {
        // Reporting with TYPE_2 also records the app id in mPackageNameList, which blocks repeat
        // taps until it is removed.
        sendDownloadRequest(activity, intent, downloadInfo, GameInfo.TYPE_2.intValue(),
                downloadType, tagId, tagCollId, regionCode);
        // 发送广播
        final String toastAction = "com.dallerio.app.start.download.Boast.Action";
        // The same bundle that went into the service intent, with the download type and bean, is
        // rebroadcast so listeners can react to the start.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(toastAction);
        broadcastIntent.putExtras(bundle);
        activity.sendBroadcast(broadcastIntent);
    }

    /**
     * Picks one of three outcomes: act on an existing task, launch or install locally, or start a
     * fresh download with type 6.
     */
    public static void onGameMainBtnClickOperate(final Activity activity, GameInfo gameInfo,
            int downloadType, int tagId, int tagCollId, String regionCode) {
        if (gameInfo == null) {
            Logger.error("onGameMainBtnClickOperate==ERROR", "GameBean为null");
            return;
        }
        // A start request for this app id is already in flight, so the tap is dropped.
        synchronized (GameDownloadHelper.lock) {
            if (GameDownloadHelper.mPackageNameList.containsKey(Integer.toString(gameInfo.getAppId()))) {
                return;
            }
        }
        if (gameInfo.getStatus() == GameInfo.MODE_3.intValue()) {
            return;
        }
        boolean tag = false;
        DownloadBean info = null;
        // Only a non-silent running task counts; if none matches, info keeps the last task's bean
        // but tag stays false, so it is never used.
        for (DownloadTask task : DownloadManager.runningTasks) {
            info = task.downloadInfo;
            if (info.getAppId() == gameInfo.getAppId() && !info.isSilent()) {
                tag = true;
                break;
            }
        }
        // An interrupted task is sent with type 5 and goes through the network check; a running
        // one is sent with type 3.
        if (tag) {
            if (info.isInterrupted()) {
                dispatchDownload(activity, info, 5,
                        downloadType, tagId, tagCollId, regionCode);
            } else {
                dispatchDownload(activity, info, 3, downloadType, tagId,
                        tagCollId, regionCode);
            }
        } else {
            // Any failure in this block, including an app that is not installed, is swallowed and
            // the code falls through to the download path.
            if (!StringUtils.isEmpty(gameInfo.getPackageName())) {
                try {
                    PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(activity,
                            gameInfo.getPackageName(), 0);
                    // compareVersion(installed, server) returns LESS_THAN when the server version
                    // is lower and MORE_THAN when it is higher.
                    CompareResult versionCompare = compareVersion(packageInfo.versionName, gameInfo.getGameVer());
                    // The app is launched unless the server version is strictly newer and the
                    // update flag is 1; e.g. installed "2.0", server "2.1", flag 1 goes on to
                    // download.
                    if (versionCompare.equals(CompareResult.EQUAL) || versionCompare.equals(CompareResult.LESS_THAN) || gameInfo.getUpdateFlag() != 1) {
                        PackageUtil.launchApp(activity, gameInfo.getPackageName());
                        return;
                    }
                } catch (Exception e) {
                }
            }
            // Without a download directory there is nothing to scan, so a new download is
            // dispatched.
            File file = new File(StorageUtils.downloadDir);
            if (!file.exists() || !file.isDirectory()) {
                dispatchDownload(activity, toDownloadInfo(gameInfo), 6,
                        downloadType, tagId, tagCollId, regionCode);
            } else {
                ApkInfo localInfo = null;
                // Scans every APK in the download directory and parses each one, which can be slow
                // for a large folder.
                List<ApkInfo> apkInfos = scanApkFiles(activity, file);
                for (ApkInfo apk : apkInfos) {
                    CompareResult versionCompare = compareVersion(apk.versionName,gameInfo.getGameVer());
                    // An APK qualifies only if its package matches and its version is at least the
                    // server's, e.g. local "1.3" against server "1.2".
                    if (apk.packageName.equals(gameInfo.getPackageName()) && (versionCompare.equals(CompareResult.EQUAL) || versionCompare.equals(CompareResult.LESS_THAN))) {
                        localInfo = apk;
                        break;
                    }
                }
                // Installs the first qualifying APK instead of downloading again.
                if (localInfo != null && !localInfo.apkPath.isEmpty()) {
                    GameBoxApplication.installApk(localInfo.apkPath);
                } else {
                    dispatchDownload(activity, toDownloadInfo(gameInfo),
                            6, downloadType, tagId, tagCollId,
                            regionCode);
                }
            }
        }
    }

    /**
     * Only the latest dialog is referenced; each new one replaces the old reference without
     * dismissing it.
     */
    private static WifiDownloadTipsDialog tipsDialog;

    /** 下载调度 */
    private static void dispatchDownload(Activity activity, DownloadBean downloadInfo,
            int type, int downloadType, int tagId, int tagCollId, String regionCode) {
        // Nothing is started or shown for an activity that is closing, so no dialog is attached to
        // a finishing window.
        if (activity.isFinishing()) {
            return;
        }
        // The intent is made explicit to this app's package so only its own download service
        // receives it.
        Intent intent = new Intent("com.dallerio.app.download.manage.IDownloadService");
        intent.setPackage(activity.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("Str_DownLoad_Types", type);
        bundle.putSerializable("Down_load_Bean", downloadInfo);
        intent.putExtras(bundle);
        // Types other than 6 act on an existing task and do nothing if no running task has this
        // app id.
        if (type != 6) {
            boolean isWorking = false;
            for (DownloadTask task : DownloadManager.runningTasks) {
                if (task.downloadInfo.getAppId() == downloadInfo.getAppId()) {
                    isWorking = true;
                    break;
                }
            }
            if (!isWorking) {
                return;
            }
            // Only the resume type, 5, is checked against the network before the service starts.
            if (type == 5) {
                int netWorkType = HttpUtil.getNetworkType(activity);
                switch (netWorkType) {
                    // 2G/3G/4G 网络
                    case 4:
                    case 5:
                    case 6:
                        // In debug mode mobile data is treated as blocked: the dialog offers to
                        // open settings and nothing is started.
                        if (GameBoxApplication.isDebugMode()) {
                            tipsDialog = null;
                            tipsDialog = new WifiDownloadTipsDialog(activity, "提示", "当前网络环境非WIFI，您已经禁止了在2G/3G/4G网络环境中下载游戏。", "再逛逛", "去设置", new SettingDialogCallback(activity));
                            tipsDialog.show();
                            return;
                        }
                        // Otherwise the user must confirm mobile-data use; the service intent and
                        // report details go to the callback so it can start the download after
                        // confirmation.
                        tipsDialog = null;
                        tipsDialog = new WifiDownloadTipsDialog(activity, "提示", "当前不是WIFI网络，下载游戏将会产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？", "等待wifi自动下载", "继续下载", new DownloadServiceDialogCallback(activity, downloadInfo, intent, downloadType, tagId, tagCollId, regionCode));
                        tipsDialog.show();
                        return;
                    default:
                        // On other network types the resume starts at once and is reported with
                        // TYPE_8.
                        activity.startService(intent);
                        sendDownloadRequest(activity, intent, downloadInfo,GameInfo.TYPE_8.intValue(), downloadType, tagId, tagCollId, regionCode);
                        return;
                }
            }
            // Type 3 and any other non-5 type reach here; the service is started before reporting.
            activity.startService(intent);
            // Type 3 is reported with TYPE_7 and the app id is removed from the auto-download
            // list, so autoResumeDownloads will not restart it.
            if (type == 3) {
                sendDownloadRequest(activity, intent, downloadInfo, GameInfo.TYPE_7.intValue(), downloadType, tagId, tagCollId, regionCode);
                GameDownloadHelper.removeGameId(activity, downloadInfo.getAppId() + "");
            }
        } else {
            int netWorkType = HttpUtil.getNetworkType(activity);
            // A new download on any network other than type 1, the value the auto-resume path
            // treats as Wi-Fi, is marked interrupted and waits for the user's choice in the
            // dialog.
            if (netWorkType != 1) {
                downloadInfo.setInterrupted(true);
                tipsDialog = null;
                tipsDialog = new WifiDownloadTipsDialog(
                        activity,
                        "提示",
                        "当前不是WIFI网络，下载游戏将会产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？",
                        "等待wifi自动下载",
                        "继续下载",
                        new DownloadDialogCallback(activity, downloadInfo, intent, bundle, downloadType, tagId, tagCollId,
                                regionCode));
                tipsDialog.show();
            } else {
                // On Wi-Fi this path does not start the service itself; it reports with TYPE_2 and
                // broadcasts the bundle, passing the intent along to the request.
                sendDownloadRequest(activity, intent, bundle, downloadInfo, downloadType, tagId, tagCollId, regionCode);
            }
        }
    }

    /** 比较版本 */
    public static CompareResult compareVersion(String oldVer, String newVer) {
        // Two empty versions are equal; an empty new version counts as lower and an empty old one
        // as higher.
        if (StringUtils.isEmpty(newVer) && StringUtils.isEmpty(oldVer)) {
            return CompareResult.EQUAL;
        }
        if (oldVer.equals(newVer)) {
            return CompareResult.EQUAL;
        } else if (StringUtils.isEmpty(newVer)) {
            return CompareResult.LESS_THAN;
        } else if (StringUtils.isEmpty(oldVer)) {
            return CompareResult.MORE_THAN;
        }
        // The split takes a regular expression, so the dot is escaped to split on literal dots.
        String[] oldParts = oldVer.split("\\.");
        String[] newParts = newVer.split("\\.");
        // Missing parts of the shorter version count as 0, so "1.0" and "1" compare EQUAL.
        int maxLen = (oldParts.length > newParts.length) ? oldParts.length : newParts.length;
        for (int i = 0; i < maxLen; i++) {
            int oldNum = 0;
            int newNum = 0;
            // A part that is not a plain integer, such as "2b", counts as 0.
            if (oldParts.length > i) {
                try {
                    oldNum = Integer.parseInt(oldParts[i]);
                } catch (NumberFormatException e) {
                    oldNum = 0;
                }
            }
            if (newParts.length > i) {
                try {
                    newNum = Integer.parseInt(newParts[i]);
                } catch (NumberFormatException e) {
                    newNum = 0;
                }
            }
            // The first unequal part decides; e.g. "1.2" against "1.10" compares 2 with 10 at
            // index 1 and returns MORE_THAN.
            CompareResult partResult = compareInt(oldNum, newNum);
            if (!partResult.equals(CompareResult.EQUAL)) {
                return partResult;
            }
        }
        return CompareResult.EQUAL;
    }

    /**
     * Results are from the old value's side: LESS_THAN means the new value is smaller.
     */
    public static CompareResult compareInt(int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            return CompareResult.LESS_THAN;
        } else if (newVersion > oldVersion) {
            return CompareResult.MORE_THAN;
        } else {
            return CompareResult.EQUAL;
        }
    }

    /** 检查游戏状态，参数为空时返回 -1 */
    public static int checkGameStatus(Context context, GameInfo gameInfo) {
        // Result values used: -1 for null input, 0, 1, 2, 3, and 4 when a newer server version is
        // flagged for update.
        int status = 2;
        if (gameInfo == null) {
            Logger.error("checkGameStatus==ERROR", "GameBean为null");
            status = -1;
        } else {
            DownloadBean downloadInfo = gameInfo.getDownloadInfo();
            int state = gameInfo.getDownloadState();
            // Download state decides first; only states 1 and 7 and the default case look at
            // installed versions.
            switch (state) {
                case 1:
                case 7:
                    // States 1 and 7 with no installed version give 2; with an installed version
                    // they give 4 for a flagged newer version, else 3.
                    if (gameInfo.getOldGameVer() == null || gameInfo.getOldGameVer().trim().isEmpty()) {
                        return status;
                    }
                    if (compareVersion(gameInfo.getOldGameVer(), gameInfo.getGameVer()).equals(CompareResult.MORE_THAN)
                            && gameInfo.getUpdateFlag() == 1) {
                        return 4;
                    }
                    break;
                case 3:
                case 9:
                    return 1;
                case 4:
                    return status;
                case 5:
                case 6:
                    return 0;
                default:
                    // For other states a bound, visible download decides: 1 when interrupted, 0
                    // while it runs.
                    if (downloadInfo != null && !downloadInfo.isSilent()) {
                        if (downloadInfo.isInterrupted()) {
                            return 1;
                        }
                        return 0;
                    }
                    // With no visible download, an installed version gives 4 for a flagged update
                    // and 3 otherwise; no installed version gives 2.
                    if (gameInfo.getOldGameVer() != null && !gameInfo.getOldGameVer().trim().isEmpty()) {
                        if (compareVersion(gameInfo.getOldGameVer(), gameInfo.getGameVer()).equals(CompareResult.MORE_THAN)
                                && gameInfo.getUpdateFlag() == 1) {
                            return 4;
                        }
                        break;
                    }
                    return status;
            }
            // Reached only through the break statements, which all mean an installed version with
            // no flagged update.
            status = 3;
        }
        return status;
    }

    // ========== 绑定和填充方法 ==========

    /** 绑定游戏的下载信息 */
    public static void bindDownloadInfo(List<GameInfo> gameInfos) {
        // Each running, non-silent task is attached to the first game in the list with the same
        // app id; later duplicates in the list get nothing.
        if (gameInfos == null) {
            return;
        }
        // Games with no matching task keep whatever download info they already had; nothing is
        // cleared.
        for (DownloadTask task : DownloadManager.runningTasks) {
            for (GameInfo info : gameInfos) {
                if (task.downloadInfo.getAppId() == info.getAppId()
                        && !task.downloadInfo.isSilent()) {
                    info.setDownloadInfo(task.downloadInfo);
                    break;
                }
            }
        }
    }

    /** 绑定游戏下载信息 */
    public static void bindDownloadInfoSingle(GameInfo gameInfo) {
        // Single-game form of bindDownloadInfo with the same silent-task filter.
        if (gameInfo == null) {
            return;
        }
        for (DownloadTask task : DownloadManager.runningTasks) {
            if (task.downloadInfo.getAppId() == gameInfo.getAppId()
                    && !task.downloadInfo.isSilent()) {
                gameInfo.setDownloadInfo(task.downloadInfo);
                break;
            }
        }
    }

    /** 获取游戏已安装版本 */
    public static void fillGameNames(List<GameInfo> gameInfos) {
        // Fills each game's installed version from the installed-games list, matched by package
        // name.
        if (gameInfos == null) {
            return;
        }
        // Reset first so a game no longer installed ends with an empty installed version instead
        // of a stale one.
        for (GameInfo gameInfo : gameInfos) {
            gameInfo.setOldGameVer("");
        }
        // Each installed entry sets at most one game, the first with its package name.
        List<GameQuery> queries = GameBoxApplication.getInstance().getInstalledGames();
        for (GameQuery query : queries) {
            for (GameInfo gameInfo : gameInfos) {
                if (query.packageName.equals(gameInfo.getPackageName())) {
                    gameInfo.setOldGameVer(query.gameVer);
                    break;
                }
            }
        }
    }

    /**
     * Single-game form of fillGameNames; the version stays empty when the package is not
     * installed.
     */
    public static void fillGameName(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        gameInfo.setOldGameVer("");
        List<GameQuery> queries = GameBoxApplication.getInstance().getInstalledGames();
        for (GameQuery query : queries) {
            if (query.packageName.equals(gameInfo.getPackageName())) {
                gameInfo.setOldGameVer(query.gameVer);
                break;
            }
        }
    }

    // ========== 其他方法 ==========

    /** 扫描Apk文件 */
    public static List<ApkInfo> scanApkFiles(Context context, File dir) {
        // Returns parsed info for every APK file directly in dir; subdirectories are not searched.
        List<ApkInfo> localList = new ArrayList<ApkInfo>();
        File[] files = dir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                // The suffix test is case-sensitive, so a file ending ".APK" is skipped.
                if (fileName.endsWith(".apk")) {
                    ApkInfo apkInfo = null;
                    // The canonical path is tried first; if resolving it fails, the absolute path
                    // is parsed instead.
                    try {
                        apkInfo = PackageUtil.getApkInfo(context, file.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        apkInfo = PackageUtil.getApkInfo(context, file.getAbsolutePath());
                    }
                    // Files that cannot be parsed or have no package name are left out of the
                    // result.
                    if (apkInfo != null && apkInfo.packageName != null && !apkInfo.packageName.isEmpty()) {
                        localList.add(apkInfo);
                    }
                }
            }
        }
        return localList;
    }

    /**
     * Builds the report parameters for server call code110012; the package name parameter is
     * always sent empty.
     */
    static void sendDownloadRequest(Activity activity, Intent intent, DownloadBean downloadInfo, int type, int downloadType, int tagId, int tagCollId, String regionCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", Integer.toString(downloadInfo.getAppId()));
        params.put("packagename", "");
        params.put("type", Integer.toString(type));
        params.put("downloadtype", Integer.toString(downloadType));
        params.put("downloadurl", downloadInfo.getFinalUrl());
        params.put("tagid", Integer.toString(tagId));
        params.put("tagcollid", Integer.toString(tagCollId));
        params.put("regioncode", regionCode);
        // Only TYPE_2, a download start, marks the app id as in flight for the button-tap guard.
        if (type == GameInfo.TYPE_2.intValue()) {
            synchronized (GameDownloadHelper.lock) {
                GameDownloadHelper.mPackageNameList.put(Integer.toString(downloadInfo.getAppId()), downloadInfo);
            }
        }
        // Only the handler's construction happens here and the object is not kept; the intent,
        // bean and activity go with it.
        new DownloadResponseHandler(GameBoxApplication.getInstance(), PacketConfig.code110012, params, type, intent, downloadInfo, activity);
    }

    /** 请求刷新游戏列表 */
    public static void requestGameRefresh(Context context) {
        // Refresh request with region and max count both 0 and the REFRESH action type; the
        // response is handled by InstalledGamesCallback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode", Integer.toString(0));
        params.put("maxcount", Integer.toString(0));
        params.put("actiontype", Integer.toString(LoadType.REFRESH.value));
        new InstalledGamesCallback(context, PacketConfig.code110015, params, context);
    }

    /** 处理游戏列表响应，整理待下载与已下载队列 */
    static void applyGameList(Context context, GameListResponse response) {
        // A response without a list leaves the previous server list in place, so the queues are
        // rebuilt from old data.
        if (null != response && null != response.getData() && response.getData().getGameList() != null) {
            mServerGameList.clear();
            mServerGameList.addAll(response.getData().getGameList());
        }
        // Pending beans are rebuilt from scratch: one per server game whose update flag is 1.
        DownloadManager.pendingBeans.clear();
        for (int i = 0; i < mServerGameList.size(); i++) {
            if (mServerGameList.get(i).getUpdateFlag() == 1) {
                DownloadManager.pendingBeans.add(GameDownloadHelper.toDownloadInfoWithSize(context, mServerGameList.get(i)));
            }
        }
        // Finished beans are rebuilt from stored records, keeping only those whose APK is still on
        // disk and deleting the rest from storage.
        DownloadManager.finishedBeans.clear();
        ArrayList<DownloadBean> cachedBeans = DownloadRepository.getInstance(context).getFinished();
        if (cachedBeans != null && cachedBeans.size() > 0) {
            for (DownloadBean cachedBean : cachedBeans) {
                // 本地缓存下载的apk文件不存在就删除记录
                if (StorageUtils.hasApk(cachedBean.getFinalUrl())) {
                    DownloadManager.finishedBeans.add(cachedBean);
                } else {
                    DownloadRepository.getInstance(context).delete(cachedBean);
                }
            }
        }
        // A stored record matching a server game by app id and download URL takes the server's
        // package name and version, and that game is removed from the server list so it is not
        // added twice below.
        for (int i = 0; i < DownloadManager.finishedBeans.size(); i++) {
            for (int j = 0; j < mServerGameList.size(); j++) {
                if (mServerGameList.get(j).getAppId() == DownloadManager.finishedBeans.get(i).getAppId()
                        && mServerGameList.get(j).getDownloadUrl().equals(DownloadManager.finishedBeans.get(i).getFinalUrl())) {
                    DownloadManager.finishedBeans.get(i).setPackName(mServerGameList.get(j).getPackageName());
                    DownloadManager.finishedBeans.get(i).setExtra(mServerGameList.get(j).getGameVer());
                    // This removal changes the shared server list, so later calls that reuse it
                    // see fewer games.
                    mServerGameList.remove(j);
                    break;
                }
            }
        }
        // Server games with no stored record are added as new finished beans.
        for (int i = 0; i < mServerGameList.size(); i++) {
            DownloadManager.finishedBeans.add(GameDownloadHelper.toDownloadInfoWithSize(context, mServerGameList.get(i)));
        }
        // Games already in the pending queue are taken out of the finished list by app id.
        for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
            for (int j = 0; j < DownloadManager.finishedBeans.size(); j++) {
                if (DownloadManager.pendingBeans.get(i).getAppId() == DownloadManager.finishedBeans.get(j).getAppId()) {
                    DownloadManager.finishedBeans.remove(j);
                }
            }
        }
        // Sets the silent flag on each finished bean; silent beans are left out of the counts
        // below.
        for (DownloadBean info : DownloadManager.finishedBeans) {
            if (!StringUtils.isEmpty(info.getFinalUrl())) {
                if (StorageUtils.hasApk(info.getFinalUrl())) {
                    PackageInfo packageInfo = PackageUtil.getArchivePackageInfo(context,
                            StorageUtils.getApkPath(info.getFinalUrl()), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null
                            && PackageUtil.isPackageInstalled(context, packageInfo.packageName)) {
                        // If the APK's package is installed, the bean is silent when its app id is
                        // 0 or that APK's exact version is not installed, and visible otherwise.
                        if (info.getAppId() == 0
                                || !PackageUtil.isVersionInstalled(context, packageInfo.packageName,
                                        packageInfo.versionName)) {
                            info.setSilent(true);
                        } else {
                            info.setSilent(false);
                        }
                    } else {
                        // If the APK's package is not installed, a bean with an installed version
                        // recorded stays visible; without one its record is deleted and it turns
                        // silent.
                        if (!StringUtils.isEmpty(info.getGameVersion())) {
                            info.setSilent(false);
                        } else {
                            DownloadRepository.getInstance(context).delete(info);
                            info.setSilent(true);
                        }
                    }
                } else {
                    // Beans without a downloaded APK, or without a URL, stay visible.
                    info.setSilent(false);
                }
            } else {
                info.setSilent(false);
            }
        }
        // Badge count = uninstalled downloads + pending beans − pending beans that also have
        // running tasks; e.g. 2 + 3 − 1 = 4.
        GameBoxApplication.saveRunCount(countUninstalledDownloads(context) + DownloadManager.pendingBeans.size() - countInstalledInQueue());
        BaseRedPointTask.sendBroadcast(context);
    }

    /** 获取正在下载的任务数量 */
    public static int countActiveDownloads() {
        // Counts running tasks that are visible and have a non-zero app id.
        int count = 0;
        for (DownloadTask task : DownloadManager.runningTasks) {
            if (!task.downloadInfo.isSilent() && task.downloadInfo.getAppId() != 0) {
                count++;
            }
        }
        return count;
    }

    /** 获取未安装的下载缓冲队列的数量 */
    public static int countUninstalledDownloads(Context context) {
        // Counts visible finished beans whose APK is on disk and whose installed version is not
        // yet at least the APK's version.
        int count = 0;
        for (DownloadBean bean : DownloadManager.finishedBeans) {
            if (!bean.isSilent() && !StringUtils.isEmpty(bean.getFinalUrl())) {
                if (StorageUtils.hasApk(bean.getFinalUrl())
                        && !PackageUtil.isInstalledVersionAtLeast(context,
                                StorageUtils.getApkPath(bean.getFinalUrl()))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 获取下载完成队列中未静默的数量 */
    public static int countUnfinished() {
        // Counts every non-silent bean in the finished list, whatever its file or install state.
        int count = 0;
        for (DownloadBean bean : DownloadManager.finishedBeans) {
            if (!bean.isSilent()) {
                count++;
            }
        }
        return count;
    }

    /** 获取待下载队列与下载队列中重复的游戏数目 */
    public static int countInstalledInQueue() {
        // Counts pending and running pairs with the same app id, so one pending game with two
        // running tasks counts 2.
        int count = 0;
        for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
            for (DownloadTask task : DownloadManager.runningTasks) {
                if (DownloadManager.pendingBeans.get(i).getAppId() == task.downloadInfo.getAppId()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 请求已安装游戏列表响应处理 */
    static void applyInstalledGames(Context context, GameListResponse response) {
        // As with the server list, a response without a list keeps the previous installed list.
        if (null != response && null != response.getData() && response.getData().getGameList() != null) {
            mInstalledGameList.clear();
            mInstalledGameList.addAll(response.getData().getGameList());
        }
        // The saved "InstalledGames" JSON, when present, replaces the server list and filters the
        // installed list before any notification is sent.
        JSONObject jsonObj = AppPreferences.loadJson(context, "InstalledGames");
        if (jsonObj != null) {
            GameListResponse filterResponse = new GameListResponse(jsonObj);
            if (null != filterResponse && null != filterResponse.getData()
                    && filterResponse.getData().getGameList() != null) {
                mServerGameList.clear();
                mServerGameList.addAll(filterResponse.getData().getGameList());
            }
            // Installed games whose app id appears in the saved list are removed, so they get no
            // notification here.
            for (GameInfo gameInfo : mServerGameList) {
                for (int i = 0; i < mInstalledGameList.size(); i++) {
                    if (gameInfo.getAppId() == mInstalledGameList.get(i).getAppId()) {
                        mInstalledGameList.remove(i);
                    }
                }
            }
            if (mInstalledGameList.size() > 0) {
                for (int i = 0; i < mInstalledGameList.size(); i++) {
                    if (mInstalledGameList.get(i).getUpdateFlag() == 1) {
                        PushNotifier mIconTextNotifier = new PushNotifier(context);
                        mIconTextNotifier.sendIconNotification(GameDownloadHelper
                                .toDownloadInfo(mInstalledGameList.get(i)));
                    }
                }
            }
        } else {
            // Without saved JSON no filtering happens, and every installed game flagged for update
            // is notified.
            if (mInstalledGameList.size() > 0) {
                for (int i = 0; i < mInstalledGameList.size(); i++) {
                    if (mInstalledGameList.get(i).getUpdateFlag() == 1) {
                        PushNotifier mIconTextNotifier = new PushNotifier(context);
                        mIconTextNotifier.sendIconNotification(GameDownloadHelper
                                .toDownloadInfo(mInstalledGameList.get(i)));
                    }
                }
            }
        }
    }

    /** 开启定时查询服务 */
    public static void startQueryTimer(Context context,int time) {
        // Stopping the old timer first keeps at most one timer running.
        if (queryTimer != null) {
            queryTimer.stop();
            queryTimer = null;
        }
        Logger.info("DownloadRelatedUtil", "mQueryUpdateTimer start~ time ==" + time);
        queryTimer = new RefreshListener(context);
        // The interval is given in minutes and converted to milliseconds; e.g. 30 gives 30 × 60 ×
        // 1000 = 1800000.
        queryTimer.start(time * 60 * 1000);

    }

    /** 停止定时器服务 */
    public static void stopQueryTimer() {
        // Safe to call repeatedly; later calls find the field null and do nothing.
        if (queryTimer != null) {
            queryTimer.stop();
            queryTimer = null;
        }
    }

    // ========== 自动下载记录 ==========

    public static void addGameId(Context context, String id) {
        // The list is stored as ids each followed by a comma, e.g. "12,34,".
        String packageName = AppPreferences.getAutoDownloadPackName(context);
        StringBuilder sBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(packageName)) {
            // Membership is by exact token after splitting, so "1" is not matched by "12".
            if (Arrays.asList(packageName.split(",")).contains(id)) {
                sBuilder.append(packageName);
            } else {
                // Appends after the existing trailing comma; e.g. "12,34," plus "56" gives
                // "12,34,56,".
                sBuilder.append(packageName).append(id).append(",");
            }
        } else {
            sBuilder.append(id).append(",");
        }
        AppPreferences.saveAutoDownloadPackName(context, sBuilder.toString());
        // The badge listeners are told after every call, even when the id was already present.
        BaseRedPointTask.sendBroadcast(context);
    }

    /**
     * Removes every exact copy of the id, e.g. "12,34," without "12" gives "34,"; no badge
     * broadcast is sent.
     */
    public static void removeGameId(Context context, String id) {
        String packageName = AppPreferences.getAutoDownloadPackName(context);
        // When the id is absent, the original string is written back unchanged.
        String resultPackNames = packageName;
        if (!StringUtils.isEmpty(packageName)) {
            if (Arrays.asList(packageName.split(",")).contains(id)) {
                // 逐项比较，只移除完全相同的ID
                StringBuilder sBuilder = new StringBuilder();
                // Rebuilding token by token keeps ids that merely contain the target, such as
                // "123" when removing "12".
                for (String savedId : packageName.split(",")) {
                    if (!savedId.equals(id)) {
                        sBuilder.append(savedId).append(",");
                    }
                }
                resultPackNames = sBuilder.toString();
            }
            // Saved only when the stored list was non-empty; removing the last id saves an empty
            // string.
            AppPreferences.saveAutoDownloadPackName(context, resultPackNames);
        }
    }

    /**
     * True only for an exact token match in the saved list.
     */
    public static boolean isGameIdSaved(Context context, String id) {
        String packageName = AppPreferences.getAutoDownloadPackName(context);
        if (!StringUtils.isEmpty(packageName)) {
            if (Arrays.asList(packageName.split(",")).contains(id)) {
                return true;
            }
        }
        return false;
    }

    public static void autoResumeDownloads(Context context) {
        // Nothing resumes until the application's primary request state is 1.
        if (context == null
                || GameBoxApplication.getInstance().getPrimaryRequestState() != 1) {
            return;
        }

        // 只在wifi时自动恢复当前被暂停的文件
        if (HttpUtil.getNetworkType(context) == 1
                && DownloadPolicy.isAutoDownloadEnabled(context)) {
            // Every running task that is interrupted and whose app id is in the auto-download list
            // is resumed.
            for (DownloadTask task : DownloadManager.runningTasks) {
                if (task.downloadInfo != null && isGameIdSaved(context, task.downloadInfo.getAppId() + "")
                        && task.downloadInfo.isInterrupted()) {
                    Intent serviceIntent = new Intent("com.dallerio.app.download.manage.IDownloadService");
                    serviceIntent.setPackage(context.getPackageName());
                    Bundle extras = new Bundle();
                    // The service is started directly with type 5, skipping dispatchDownload and
                    // its mobile-data dialog, since this path already requires network type 1.
                    extras.putInt("Str_DownLoad_Types", 5);
                    extras.putSerializable("Down_load_Bean", task.downloadInfo);
                    serviceIntent.putExtras(extras);
                    context.startService(serviceIntent);
                }
            }
        }
    }
}
