/*
 * Central application object for the game box. When the main process starts it brings up location
 * lookup, crash handling, the image loader, the download service, the gift-pack database, share
 * types and a UI-thread toast handler. It sends the server initialization, region, ad-place, login
 * and statistics requests by building a parameter map and passing it, with a packet code, to a
 * callback object that also receives this instance. It tracks installed non-system apps, picks out
 * the ones that count as managed games, and uploads that list only when its sorted package#version
 * signature changes. Its static helpers wrap AppPreferences, some behind lazily loaded in-memory
 * caches, and reach preferences through the instance set in onCreate, so onCreate must run before
 * any of them.
 */
package com.dallerio.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import cn.mibetia.util.DebugLog;
import cn.mibetia.util.StringUtils;
import cn.mibetia.getmodis.GetModisFlag;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.ApkInfo;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.GameScanner;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.LocationHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.common.VerificationCodeTimer;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.model.RegionConfig;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameQuery;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.HomePage;
import com.dallerio.app.model.ModelItem;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UpdateInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.Account;
import com.dallerio.app.pay.PayCallback;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.share.ShareListener;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.dialog.UpdateDialog;
import com.dallerio.download.manager.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the location listener for the LocationHelper started in onCreate;
 * onReceiveLocation saves the first fix and then stops lookup.
 */
public class GameBoxApplication extends Application implements BDLocationListener {

    /**
     * Filled by onNetworkChanged with the comma-separated parts of its argument; the random
     * message id sent there is an index into this array.
     */
    String[] names;
    List<ModelItem> recommendedGames, hotGames, newGames;
    boolean ready;

    public List<ModelItem> getRecommendedGames() {
        return recommendedGames;
    }

    public List<ModelItem> getHotGames() {
        return hotGames;
    }

    public List<ModelItem> getNewGames() {
        return newGames;
    }

    /**
     * In-memory copy of the token kept in preferences. Null means it has not been read yet, and ""
     * means it was cleared, so getCachedUserId re-reads preferences only while this is null.
     */
    private static String cachedUserId;
    private GameInfo accountInfo;

    public VerificationCodeTimer imageConfig;
    public VerificationCodeTimer primaryConfig;
    public VerificationCodeTimer secondaryConfig;
    public VerificationCodeTimer shareConfig;
    public VerificationCodeTimer downloadConfig;
    public VerificationCodeTimer popupConfig;
    public String regionCode;
    RegionConfig serverConfig;
    /**
     * The three flags below each have three states: -1 means not yet loaded from preferences, 0
     * means false and 1 means true. Their setters write to preferences only when the value changes
     * or is still unknown.
     */
    private static int silentUpdateFlag = -1;
    private static int reportFlag = -1;
    private static int noticeFlag = -1;
    private static String deviceId;
    private UpdateInfo updateInfo;

    /**
     * Maps a package name to the APK file handed to the system installer by installApk;
     * refreshInstalledApps drops an entry once that package shows up installed with the
     * ".dallerio" marker.
     */
    Map<String, File> apkFiles = new HashMap<String, File>();
    private HomePage downloadTask;

    /**
     * Static and shared by every caller; addOrUpdateGame keeps it to at most one entry per gift
     * pack id.
     */
    private static List<GiftPack> gameList = new ArrayList<GiftPack>();

    /**
     * Matched with contains, not endsWith, by isIgnoredPackage; packages that match count as
     * pending updates whatever GameScanner holds.
     */
    private static final String[] ignoredPackageSuffixes = new String[] {
            ".dallerio"
    };

    /**
     * Rebuilt from scratch on each refreshInstalledApps run: installedGames takes every non-system
     * app, while pendingUpdates takes only the managed subset that is uploaded.
     */
    private List<GameQuery> installedGames = new ArrayList<GameQuery>();
    List<GameQuery> pendingUpdates = new ArrayList<GameQuery>();
    private List<GameInfo> recentGames = new ArrayList<GameInfo>(), favoriteGames = new ArrayList<GameInfo>();

    private PayCallback userInfo;


    private long lastLocationTime = 0;
    private String lastLocationAddress = "";
    String displayName = "";
    private int loadingStep = 0;
    private int timeoutMillis = 5000;
    private int updateMode;
    /**
     * Receives the random index sent by onNetworkChanged.
     */
    private Handler messageHandler = new KeywordChangeHandler(this);
    private String serverAddress = "";
    private String updateUrl = "";
    private String downloadUrl = "";
    private String clientVersion = "";
    private String channelId = "";
    private String platformName = "";
    private String sessionToken = "";
    private String appKey = "";
    private String appDownloadPath = "";
    private String cpId = "";
    private String lastCity = "";

    private String packageCode = "";

    /**
     * Set once, by the first onCreate. Every static helper that reaches preferences dereferences
     * it, so calling them before onCreate throws NullPointerException.
     */
    static GameBoxApplication instance;

    /**
     * Request progress as the code uses it: -1 not started, 0 in flight, 1 done. The primary and
     * secondary request methods return early while their state is 0, and refreshInstalledApps
     * uploads only once either state is 1. The region state starts at 0 and is reset to 0 on each
     * requestRegion call.
     */
    int primaryRequestState = -1;
    int secondaryRequestState = -1;
    int regionRequestState = 0;
    boolean initialized = false;
    private String sessionState = "";
    private long lastUpdateTime = 0;


    private boolean autoLogin = false;
    private boolean soundEnabled = false;
    private boolean vibrationEnabled = false;
    private boolean notificationEnabled = false;
    private long lastSyncTime = 0;
    private String referrer = "";
    private String userAgent = "";
    private int versionCode = 0;
    private String regionId = "0";
    private boolean locationEnabled = false;
    private boolean syncing = false;
    private LocationHelper monitor;
    private AdBanner adInfo;
    private ShareListener statistics;


    public static GameBoxApplication getInstance() {
        return instance;
    }

    static Toast toast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the first instance if onCreate runs again within the same process.
        if (instance == null) {
            instance = this;
        }

        // Work below runs only in the main process (process name equals package name), so service
        // or remote processes skip location lookup, the image loader, the download service and the
        // UI handler.
        String curProcessName = PackageUtil.getCurrentProcessName(this); // 取得当前的进程名称
        Logger.d("curProcessName", curProcessName);

        // 判断当前进程是否是主进程
        if (curProcessName != null && curProcessName.equals(getPackageName())) { // 如果是主进程则提前初始化
            // Passing this twice makes the application both the context and the listener, so fixes
            // arrive at onReceiveLocation.
            monitor = new LocationHelper(this, this);
            monitor.start();

            //主进程初始化
            CrashHandler.getInstance().init(getApplicationContext());
            PacketConfig.readPacketIdFile(this);
            initImageLoader(getApplicationContext());
            // Tells receivers that the main process has started, after crash handling, packet id
            // and image loader are set up.
            Intent intent = new Intent();
            intent.setAction("youtuanapp.action.ON_START");
            sendBroadcast(intent);

            // Only the main process starts the download service, gift-pack database and share
            // types.
            this.startService(new Intent(this, DownloadService.class));
            GiftPackUtils.initDatabase(this);
            ShareManager shareManager = new ShareManager(instance);
            shareManager.loadShareTypes();
            // Assigned last and only here, so postStringMessage and postIntMessage drop messages
            // silently in other processes or before this point.
            uiHandler = new ToastHandler(this, getMainLooper());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * Sets up the image loader singleton: one cached size per image in memory, MD5-hashed disk
     * file names, and last-in-first-out task order so the most recently requested images load
     * first. getDeviceCode, stopDownloadService and setAdInfo depend on this having run.
     */
    @SuppressWarnings("deprecation")
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public int getPrimaryRequestState() {
        return primaryRequestState;
    }

    public int getSecondaryRequestState() {
        return secondaryRequestState;
    }

    public int getRegionRequestState() {
        return regionRequestState;
    }

    /**
     * Type 0 starts the primary request without the creative flag, type 1 starts the secondary
     * request, and any other value does nothing. The target methods are synchronized on the same
     * monitor, which Java locks allow to be re-entered.
     */
    public synchronized void requestByType(int type) {
        if (type == 0)
            requestPrimaryWithFlag(type, false);
        else if (type == 1)
            requestSecondary(type);
    }

    /**
     * Returns at once while a primary request is in flight (state 0). Otherwise it marks the state
     * 0 and builds the parameters: region code fixed at "0" and run state from GetModisFlag. The
     * callback receives this instance, so the state can be moved on from there.
     */
    public synchronized void requestPrimaryWithFlag(int type, boolean creative) {
        if (primaryRequestState == 0) {// 初始化中
            return;
        }
        // Debug logging is refreshed before each new primary request, not on the early return.
        DebugLog.refreshEnabled();
        primaryRequestState = 0;
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("regioncode", "0");
        parames.put("runstate", Integer.toString(GetModisFlag.getFlag()));
        InitializationCallback impl = new InitializationCallback(this, this, PacketConfig.code110001,
                parames, type, creative);
    }

    /**
     * Same guard and parameters as the primary request but with its own state field and packet
     * code, so the two requests can run at the same time.
     */
    public synchronized void requestSecondary(int type) {
        if (secondaryRequestState == 0) {
            return;
        }
        secondaryRequestState = 0;
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("regioncode", "0");
        parames.put("runstate", Integer.toString(GetModisFlag.getFlag()));
        SecondaryInitCallback impl = new SecondaryInitCallback(this, this, PacketConfig.code110045,
                parames, type);
    }

    /**
     * Asks for ad places of type 8 in the current regionCode, with max count "0".
     */
    final void requestAdPlaces() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("regioncode", regionCode);
        parames.put("adplacetype", Integer.toString(8));
        parames.put("maxcount", "0");
        ListResultCallback impl = new ListResultCallback(this, this, PacketConfig.code110002,
                parames);
    }

    public RegionConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Unlike the primary and secondary requests there is no in-flight guard: each call resets the
     * state to 0 and sends a new request.
     */
    public void requestRegion() {
        this.regionRequestState = 0;
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("regioncode", regionCode);
        ConfigurationCallback impl = new ConfigurationCallback(this, this,
                PacketConfig.code110022, parames);
    }

    /**
     * Returns true when a login was started. Credentials saved in preferences win: they need a
     * user name plus a password or token, and are used only while no user id is cached. If they
     * are complete but a user id is cached, the method returns false without looking at the
     * account file. For example, stored name "a", stored password "p" and an empty cached id log
     * in as "a"; with a cached id "u1" the result is false.
     */
    boolean tryLoginWithSaved(int type) {
        String userName = null;
        String password;
        String accessToken;
        Account loginEntity = new AccountFile(GameBoxApplication.getInstance())
                .readAccountInfo();
        if (loginEntity != null) {
            userName = loginEntity.Account;
            password = loginEntity.PassWord;
            accessToken = loginEntity.AccessToken;
        } else {
            accessToken = null;
            password = null;
        }
        // Preference credentials are read even when the account file held an entry, so that entry
        // only matters when the preference set is incomplete.
        String username = GameBoxApplication.getStoredAccount();
        String storedPassword = GameBoxApplication.getStoredPassword();
        String storedToken = AppPreferences
                .getAccessToken(GameBoxApplication.instance.getApplicationContext());
        if (!StringUtils.isEmpty(username)
                && (!StringUtils.isEmpty(storedPassword) || !StringUtils
                .isEmpty(storedToken))) {
            if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                login(type, username, storedPassword, storedToken);
                return true;
            }
        } else if (!StringUtils.isEmpty(userName)
                && (!StringUtils.isEmpty(password) || !StringUtils
                .isEmpty(storedToken))) {
            // Fallback to the account file entry, with its own password or token.
            login(type, userName, password, accessToken);
            return true;
        }
        return false;
    }

    /**
     * Returns true when a login was started. With compatible set, only the account file is used. A
     * login starts when no user id is cached or no session exists, or, if the session's user name
     * differs from the file's, after the cached id, session and stored password are cleared. A
     * matching session name returns false. Without compatible, preference credentials are tried
     * first and the file entry is the fallback.
     */
    final boolean resumeLogin(int type, boolean compatible) {
        String userName = null;
        String password;
        String accessToken;
        Account loginEntity = new AccountFile(GameBoxApplication.getInstance())
                .readAccountInfo();
        if (loginEntity != null) {
            userName = loginEntity.Account;
            password = loginEntity.PassWord;
            accessToken = loginEntity.AccessToken;
        } else {
            accessToken = null;
            password = null;
        }
        // A file entry needs a user name plus a password or a token; otherwise nothing is
        // attempted.
        if (compatible) {
            if (StringUtils.isEmpty(userName)
                    || (StringUtils.isEmpty(password) && StringUtils
                    .isEmpty(accessToken))) {
                return false;
            }
            if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                login(type, userName, password, accessToken);
            } else {
                UserInfo info = GameBoxApplication.getUserSession();
                if (info != null) {
                    // Same user already signed in, so no new login is needed.
                    if (info.getUserName().equals(userName)) {
                        return false;
                    } else {
                        Logger.d("GameBoxApplication",
                                "用户信息跟SDK不一致，注销并登录SDK帐号");
                        // All three are cleared before logging in, so the stale user id, session
                        // and stored password cannot be read while the new login is pending.
                        clearCachedUserId();
                        GameBoxApplication.clearUserSession();
                        GameBoxApplication.clearAccountCache();
                        login(type, userName, password, accessToken);
                    }
                } else {
                    login(type, userName, password, accessToken);
                }
            }
        } else {
            // Unlike tryLoginWithSaved, this path logs in with preference credentials even when a
            // user id is already cached.
            String username = GameBoxApplication.getStoredAccount();
            String storedPassword = GameBoxApplication.getStoredPassword();
            String storedToken = AppPreferences
                    .getAccessToken(GameBoxApplication.instance.getApplicationContext());
            if (!StringUtils.isEmpty(username)
                    && (!StringUtils.isEmpty(storedPassword) || !StringUtils
                    .isEmpty(storedToken))) {
                login(type, username, storedPassword, storedToken);
            } else {
                if (StringUtils.isEmpty(userName)
                        || (StringUtils.isEmpty(password) && StringUtils
                        .isEmpty(accessToken))) {
                    return false;
                }
                login(type, userName, password, accessToken);
            }
        }
        return true;
    }

    /**
     * Chooses the login packet by credential type. A non-empty access token selects the token
     * packet and sends only "accesstoken"; otherwise the password packet sends "password", even if
     * it is null. Region code and user name are added in both cases.
     */
    private void login(int type, String username, String password,
                       String accessToken) {
        Map<String, String> parames = new HashMap<String, String>(); // 保存请求参数
        Object[] packetInfo = new Object[]{"210001", true};
        // The token is checked first, so when both a token and a password exist, the password is
        // not sent.
        if (!StringUtils.isEmpty(accessToken)) {
            packetInfo[0] = PacketConfig.code300018[0];
            parames.put("accesstoken", accessToken);
        } else {
            packetInfo[0] = PacketConfig.code210001[0];
            parames.put("password", password);
        }
        parames.put("regioncode", regionCode);
        parames.put("username", username);
        StartupCallback impl = new StartupCallback(this, this, packetInfo,
                parames, username, password, type);
    }

    /**
     * Uploads the managed game list only when it differs from the last list uploaded. Each game
     * becomes "package#version", the strings are sorted and joined with commas, and the result is
     * compared with the saved string. For example, [b 2.0, a 1.0] and [a 1.0, b 2.0] both give
     * "a#1.0,b#2.0", so reordering alone never triggers an upload.
     */
    void uploadInstalledGames(List<GameQuery> installed) {
        String[] names = new String[installed.size()];
        for (int i = 0; i < installed.size(); i++) {
            names[i] = installed.get(i).packageName + "#"
                    + installed.get(i).gameVer;
        }
        // Sorting makes the signature independent of the order the package manager returns apps
        // in.
        Arrays.sort(names);
        StringBuilder installedSb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i != 0) {
                installedSb.append(",");
            }
            installedSb.append(names[i]);
        }
        String lastInstalledGames = AppPreferences.getPackNamesInstalled(this);
        String newInstalledGames = installedSb.toString();
        if (lastInstalledGames.equals(newInstalledGames)) {
            Logger.d("updateGameInstalledList", "不做上传操作");
            return;
        }
        // The new signature is saved before the request is built, so the next call with the same
        // list returns early whatever the result of this upload.
        AppPreferences.savePackNamesInstalled(this, newInstalledGames);
        Logger.d("updateGameInstalledList", "做上传操作");
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("regioncode", regionCode);
        // Builds a JSON array by wrapping each non-empty fragment in braces, for example
        // "[{f1},{f2}]". Games whose fragment is empty are left out. If every fragment is empty,
        // "games" is not sent at all and only the region code goes with the request.
        if (installed != null && installed.size() > 0) {
            String jsonData = "";
            StringBuilder builder = new StringBuilder();
            for (GameQuery info : installed) {
                String gameJson = info.toJsonFragment();
                if (gameJson.length() > 0) {
                    if (builder.length() == 0) {
                        builder.append("[");
                    } else {
                        builder.append(",");
                    }
                    builder.append("{").append(gameJson).append("}");
                }
            }
            if (builder.length() != 0) {
                jsonData = builder.append("]").toString();
                parames.put("games", jsonData);
            }
        }
        final FlagUpdateCallback impl = new FlagUpdateCallback(this, this,
                PacketConfig.code110019, parames);
    }

    /**
     * Rescans installed non-system apps, rebuilds installedGames and pendingUpdates, trims
     * GameScanner to the games still installed, notifies listeners, and uploads the managed list
     * once initialization is done. The syncing flag makes a call that arrives while a scan is
     * running return without doing anything.
     */
    public void refreshInstalledApps() {
        if (syncing)
            return;
        syncing = true;
        // Both lists are cleared only after this scan returns, so they are rebuilt from the new
        // app list.
        List<ApkInfo> newapps = PackageUtil.getNonSystemApps(this);
        this.installedGames.clear();
        this.pendingUpdates.clear();
        for (int i = 0; i < newapps.size(); i++) {
            ApkInfo info = newapps.get(i);
            installedGames.add(new GameQuery(info.packageName, info.versionName,
                    ""));
            // Marked packages carry a packet id read from their own APK. Any APK recorded for them
            // by installApk is forgotten because the package is now installed.
            if (isIgnoredPackage(info.packageName)) {
                String packetId = PackageUtil.readPacketIdFromApk(info.apkPath); // 获取渠道号
                pendingUpdates.add(new GameQuery(info.packageName, info.versionName,
                        packetId));
                if (apkFiles.containsKey(info.packageName)) {
                    apkFiles.remove(info.packageName);
                }
            } else {
                // Other apps count only if GameScanner already knows their package name.
                final boolean isGameApp = GameScanner.containsId(this, info.packageName); // 是否是已经下载的游戏
                if (isGameApp) {
                    Logger.i("GameBoxApplication", "packageName ==" + info.packageName);
                    pendingUpdates.add(new GameQuery(info.packageName, info.versionName,
                            ""));
                }
            }
        }
        // Limits GameScanner to the packages just collected, so uninstalled games drop out.
        GameScanner.retainIds(this, pendingUpdates);
        BaseActionReceiver.sendBroadcast(this);// 发送通知, 即时更新列表
        // Before either init request finishes, the list is only kept locally. It is uploaded on
        // the first scan after a request reaches state 1.
        if (primaryRequestState == 1 || secondaryRequestState == 1) {// 初始化完毕直接上传
            this.uploadInstalledGames(pendingUpdates);
        }
        syncing = false;
    }

    /**
     * Stops location lookup. The monitor is created only in the main-process branch of onCreate,
     * so this must run only in that process.
     */
    public void refreshMonitor() {
        monitor.stop();
    }

    public List<GameQuery> getPendingUpdates() {
        return pendingUpdates;
    }

    public List<GameQuery> getInstalledGames() {
        return this.installedGames;
    }

    private BroadcastReceiver packageReceiver;

    /**
     * The filter requires the "package" data scheme, which package add and remove broadcasts carry
     * in their data URI. Each call registers a new receiver and replaces the stored reference.
     */
    public void registerPackageReceiver() {
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter it = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        it.addAction(Intent.ACTION_PACKAGE_ADDED);
        it.addAction(Intent.ACTION_PACKAGE_REMOVED);
        it.addDataScheme("package");
        this.registerReceiver(packageReceiver, it);
    }

    /**
     * This is a substring match, not a true suffix match, so ".dallerio" anywhere in the name
     * counts.
     */
    private static boolean isIgnoredPackage(String pack) {
        // A null name never matches.
        if (pack == null) {
            return false;
        }
        for (String s : ignoredPackageSuffixes) {
            if (pack.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a download event with app id, package name, type, download state and URL. It is
     * static and uses the shared instance as the context for the callback.
     */
    public static void reportDownload(int packId, String packName, int type,
                                      int state, String url) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("appid", Integer.toString(packId));
        parames.put("packagename", packName);
        parames.put("type", Integer.toString(type));
        parames.put("downloadtype", Integer.toString(state));
        parames.put("downloadurl", url);
        SimpleFailureLogCallback impl =
                new SimpleFailureLogCallback(GameBoxApplication.getInstance(),
                        PacketConfig.code110012, parames);
    }

    public void requestStatistics(int code) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("type", Integer.toString(code));
        GameBoxFailureLogCallback impl =
                new GameBoxFailureLogCallback(this,
                        GameBoxApplication.getInstance(), PacketConfig.code110031, parames);
    }

    public void putApkFile(String packageName, File file) {
        this.apkFiles.put(packageName, file);
    }

    /**
     * Opens the system installer for an existing file; a missing path does nothing. The package
     * name is recorded first, when the APK can be parsed, so refreshInstalledApps can match the
     * install later.
     */
    public static void installApk(String path) {
        File file = new File(path);
        if (file.exists()) {
            ApkInfo info = PackageUtil.getApkInfo(GameBoxApplication
                    .getInstance(), path);
            if (info != null && info.packageName != null) {
                GameBoxApplication.getInstance().putApkFile(info.packageName, file);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= 24) {//兼容7.0安装新游戏
                // setFlags replaces every flag, so it must come before the addFlags call below or
                // NEW_TASK would be wiped.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = "com.dallerio.app.fileprovider";
                contentUri = FileProvider.getUriForFile(GameBoxApplication.getInstance(), authority, file); // 此处第二个参数为manifest.xml中provider的authorities属性
            } else {
                contentUri = Uri.fromFile(file);
            }
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Required because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GameBoxApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 添加游戏信息
     */
    public static void addOrUpdateGame(GiftPack game) {
        // Merges by gift pack id. A match takes the incoming record id, pack code and get type and
        // keeps its other fields and position; an unknown id is appended. Null input is ignored.
        if (gameList == null || game == null) {
            return;
        }
        boolean flag = false;
        for (GiftPack g : gameList) {
            if (g.getGiftPackId() == game.getGiftPackId()) {
                g.setRecordId(game.getRecordId());
                g.setPackCode(game.getPackCode());
                g.setGetType(game.getGetType());
                flag = true;
                break;
            }
        }
        if (!flag) {
            gameList.add(game);
        }
    }

    public static List<GiftPack> getGameList() {
        return gameList;
    }

    public static void clearGameList() {
        gameList.clear();
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public HomePage getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(HomePage downloadTask) {
        this.downloadTask = downloadTask;
    }


    /**
     * Shows the update dialog for the stored update info and returns true only when a dialog was
     * shown. Nothing happens if no info is stored or the activity is finishing.
     */
    public static boolean showUpdateDialog(Activity rawActivity, boolean forceClick,
                                           boolean showUpdate, View.OnClickListener listener) {
        UpdateInfo info = GameBoxApplication.getInstance()
                .getUpdateInfo();
        if (info == null) {
            return false;
        }
        if (rawActivity.isFinishing()) {
            return false;
        }
        // Status 0 (no update) shows no dialog, but when forceClick is set and a title exists it
        // posts the title as a toast. Status 1 is skipped when the user marked this version id as
        // not wanted, unless showUpdate forces it. Status 2 always shows a dialog created with the
        // forced flag. Any other status returns false.
        switch (info.getStatus()) {
            case 0:// 无更新
                if (forceClick) {
                    if (!StringUtils.isEmpty(info.getTitle())) {
                        postStringMessage(info.getTitle());
                    }
                }
                return false;
            case 1:// 普通更新
                if (AppPreferences.getDoNotUpdateVersion(rawActivity) == info.getVersionId() && !showUpdate) {
                    return false;
                }
                UpdateDialog tool = new UpdateDialog(rawActivity, info,
                        false, listener);
                tool.show();
                return true;
            case 2:// 强制更新
                UpdateDialog forcedUpdateDialog = new UpdateDialog(rawActivity, info,
                        true, listener);
                forcedUpdateDialog.show();
                return true;
        }
        return false;
    }

    /**
     * Returns true as soon as the token contains any entry of the comma-separated keyword list
     * from preferences. Matching uses substrings, so keyword "ab" matches token "xaby".
     */
    public Boolean matchesKeyword(String token) {
        Boolean matched = false;
        String[] keywords = getKeywordList().split(",");
        for (int i = 0; i < keywords.length; i++) {
            if (token.contains(keywords[i])) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Returns the size of the image loader's disk cache directory formatted by FileUtils. If the
     * image loader has not been initialized it throws IllegalStateException, which is turned into
     * the fixed fallback string.
     */
    public static String getDeviceCode() {
        try {
            return cn.mibetia.util.FileUtils.formatSize(cn.mibetia.util.FileUtils.getSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory()));
        } catch (IllegalStateException e) {
            return "未知";
        }
    }

    /**
     * Clears the image loader's disk cache. An uninitialized loader throws IllegalStateException,
     * which is ignored, so the call does nothing then.
     */
    public static void stopDownloadService() {
        try {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Sends the text to the UI-thread handler created in onCreate. It is dropped silently when
     * there is no instance or no handler, for example in a non-main process.
     */
    public static void postStringMessage(String content) {
        if (getInstance() == null) {
            return;
        }
        if (getInstance().uiHandler == null) {
            return;
        }
        Message update = getInstance().uiHandler
                .obtainMessage();
        update.obj = content;
        getInstance().uiHandler
                .sendMessage(update);
    }

    public static void postIntMessage(int value) {
        if (getInstance() == null) {
            return;
        }
        if (getInstance().uiHandler == null) {
            return;
        }
        Message update = getInstance().uiHandler
                .obtainMessage();
        // The int is boxed to an Integer in obj, so the handler receives a different object type
        // than from postStringMessage.
        update.obj = value;
        getInstance().uiHandler
                .sendMessage(update);
    }

    private Handler uiHandler;

    /**
     * Returns this app's versionName from the package manager, or "0" when the package lookup
     * fails.
     */
    public static String getVersionName() {
        String version = "0";
        try {
            PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(instance,
                    instance.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void saveUserSession(UserInfo userInfo) {
        AppPreferences.saveUserInfo(instance
                .getApplicationContext(), userInfo);
    }

    public static UserInfo getUserSession() {
        UserInfo userInfo = AppPreferences.getUserInfo(instance
                .getApplicationContext());
        return userInfo;
    }

    public static void clearUserSession() {
        AppPreferences.clearUserInfo(instance
                .getApplicationContext());
    }

    public static void saveStoredAccount(String account) {
        AppPreferences.saveUsername(instance
                .getApplicationContext(), account);
    }

    public static String getStoredAccount() {
        return AppPreferences.getUsername(instance
                .getApplicationContext());
    }

    public static void saveStoredPassword(String password) {
        AppPreferences.savePassword(instance
                .getApplicationContext(), password);
    }

    public static void clearStoredSession() {
        AppPreferences.clearAccessToken(instance
                .getApplicationContext());
    }

    public static String getStoredPassword() {
        return AppPreferences.getPassword(instance
                .getApplicationContext());
    }

    public static void clearAccountCache() {
        AppPreferences.clearPassword(instance
                .getApplicationContext());
    }

    public static void saveLastRequestTime(long i) {
        AppPreferences.saveSysUserId(instance
                .getApplicationContext(), i);
    }

    public static long getLastRequestTime() {
        return AppPreferences.getSysUserId(instance
                .getApplicationContext());
    }

    /**
     * Write-through cache: the token is saved to preferences only when it differs from the cached
     * value, or when nothing has been cached yet.
     */
    public static void setCachedUserId(String path) {
        if (cachedUserId == null || !path.equals(cachedUserId)) {
            cachedUserId = path;
            AppPreferences.saveToken(instance.getApplicationContext(), path);
        }
    }

    /**
     * Lazy load. Only the first call in a process, or the first after the cache is reset to null,
     * reads preferences.
     */
    public static String getCachedUserId() {
        if (cachedUserId == null) {
            cachedUserId = AppPreferences.getToken(instance.getApplicationContext());
        }
        return cachedUserId;
    }

    public static void clearCachedUserId() {
        AppPreferences.clearToken(instance.getApplicationContext());
        // Set to "" rather than null, so getCachedUserId returns empty at once without reading the
        // token back from preferences.
        cachedUserId = "";
    }

    public static void saveLastOpenTime(long i) {
        AppPreferences.savePushMsgId(instance
                .getApplicationContext(), i);
    }

    public static long getLastOpenTime() {
        return AppPreferences.getPushMsgId(instance
                .getApplicationContext());
    }

    public static void saveRunCount(int i) {
        AppPreferences.saveManagerMsgId(instance
                .getApplicationContext(), i);
    }

    public static int getRunCount() {
        return AppPreferences.getManagerMsgId(instance
                .getApplicationContext());
    }

    /**
     * Persists to the just-WiFi-download preference. The check is (old != 1) == flag, so it writes
     * when the flag is unknown (-1) or changes. For example, old 1 and flag false gives false ==
     * false, which is true, so it writes; old 1 and flag true gives false == true, which is false,
     * so it skips.
     */
    public static void saveSilentUpdateFlag(boolean flag) {

        int oldBooleanFlag = silentUpdateFlag;
        if (silentUpdateFlag == -1 || (!((oldBooleanFlag == 1) ? true : false) == flag)) {
            silentUpdateFlag = flag ? 1 : 0;
            AppPreferences.setJustWifiDownload(instance
                    .getApplicationContext(), flag);
        }
    }

    public static void setReportFlag(boolean flag) {

        int oldBooleanFlag = reportFlag;
        if (reportFlag == -1 || (!((oldBooleanFlag == 1) ? true : false) == flag)) {
            reportFlag = flag ? 1 : 0;
            AppPreferences
                    .setDeleteAfterInstall(instance
                            .getApplicationContext(), flag);
        }
    }

    /**
     * Loads from the delete-after-install preference on first use and serves the cached value
     * afterwards.
     */
    public static boolean isReportFlag() {
        if (reportFlag == -1) {
            reportFlag = (AppPreferences
                    .isDeleteAfterInstall(instance
                            .getApplicationContext())) ? 1 : 0;
        }
        return reportFlag == 1 ? true : false;
    }

    /**
     * Same change-only write as saveSilentUpdateFlag, to the push-download-tips preference.
     */
    public static void setNoticeFlag(boolean flag) {
        int oldBooleanFlag = noticeFlag;
        if (noticeFlag == -1 || (!((oldBooleanFlag == 1) ? true : false) == flag)) {
            noticeFlag = flag ? 1 : 0;
            AppPreferences.setPushDownloadTips(instance
                    .getApplicationContext(), flag);
        }
    }

    public static boolean isNoticeFlag() {
        if (noticeFlag == -1) {
            noticeFlag = AppPreferences.isPushDownloadTips(instance
                    .getApplicationContext()) ? 1 : 0;
        }
        return noticeFlag == 1 ? true : false;
    }

    /**
     * Loads the key from preferences while the cached value is empty. It shares its field with
     * setDeviceId, so a value set there is what this returns.
     */
    public static String getEncryptKey() {
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = AppPreferences.getEncryptKey(instance
                    .getApplicationContext());
        }
        return deviceId;
    }

    /**
     * Updates the shared field and preferences only when the id changes or nothing is cached yet.
     */
    public static void setDeviceId(String udid) {
        if (StringUtils.isEmpty(deviceId) || !deviceId.equals(udid)) {
            deviceId = udid;
            AppPreferences.saveEncryptKey(instance
                    .getApplicationContext(), udid);
        }
    }

    public static String getLocalConfig() {
        return AppPreferences.getBbsLoginUrl(instance
                .getApplicationContext());
    }

    public static String getKeywordList() {
        return AppPreferences.getBbsKeywords(instance
                .getApplicationContext());
    }

    public static void saveAccountInfo(String bbsLoginUrl,
                                       String bbsKeywords, String bbsLoginKey) {
        AppPreferences.saveBbsLoginParams(
                instance.getApplicationContext(), bbsLoginUrl, bbsKeywords,
                bbsLoginKey);
    }

    public static String getUserToken() {
        return AppPreferences.getBbsLoginKey(instance
                .getApplicationContext());
    }

    public static String getChannelKey() {
        return AppPreferences.getUserProUrl(instance
                .getApplicationContext());
    }

    public static void saveDeviceToken(String deviceToken) {
        AppPreferences.saveUserProUrl(instance
                .getApplicationContext(), deviceToken);
    }

    /**
     * Returns the saved longitude string from the location preferences; the next method returns
     * the latitude.
     */
    public static String getCachedToken() {
        return AppPreferences.getLongitude(instance
                .getApplicationContext());
    }

    public static String getCachedUserName() {
        return AppPreferences.getLatitude(instance
                .getApplicationContext());
    }

    /**
     * Called with each location fix; the two getters above read these values back.
     */
    public static void saveLocation(double longitude, double latitude) {
        AppPreferences.saveLocation(instance
                .getApplicationContext(), longitude, latitude);
    }

    /**
     * Splits the argument on commas and sends the handler an empty message whose id is a random
     * index in [0, parts count). For "x,y,z" the id is 0, 1 or 2. The argument must contain at
     * least one non-empty part, because nextInt needs a positive bound.
     */
    public void onNetworkChanged(String location) {
        names = location.split(",");
        messageHandler.sendEmptyMessage(new Random().nextInt(names.length));
    }

    public void setLastLocation(long time, String address) {
        this.lastLocationTime = time;
        this.lastLocationAddress = address;
    }

    public String getLastLocationAddress() {
        return this.lastLocationAddress;
    }

    public long getLastLocationTime() {
        return this.lastLocationTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setAppDownloadPath(String appDownloadPath) {
        this.appDownloadPath = appDownloadPath;
    }

    public void setLastCity(String lastCity) {
        this.lastCity = lastCity;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String version) {
        this.platformName = version;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpId() {
        return cpId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setSessionState(String sessionState) {
        this.sessionState = sessionState;
    }

    public GameInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(GameInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    /**
     * Lazily loads the same tri-state field that saveSilentUpdateFlag writes, from the
     * just-WiFi-download preference.
     */
    public static boolean isDebugMode() {
        if (silentUpdateFlag == -1) {
            silentUpdateFlag = AppPreferences.isJustWifiDownload(instance
                    .getApplicationContext()) ? 1 : 0;
        }
        return silentUpdateFlag == 1;
    }

    public PayCallback getUserInfo() {
        return userInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setUserInfo(PayCallback userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setReferrer(String referer) {
        this.referrer = referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Persists each value, so getVersionCode can recover it after a restart.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        AppPreferences.saveAdShowTime(this, versionCode);
    }

    /**
     * Any value of 0 or less counts as not loaded and is replaced by the persisted one.
     */
    public int getVersionCode() {
        if (versionCode <= 0) {
            versionCode = AppPreferences
                    .getAdShowTime(this);
        }
        return versionCode;
    }

    /**
     * Saves the banner's raw JSON so getAdInfo can rebuild it later. When it has an image URL, the
     * image is loaded with memory and disk caching and RGB_565 bitmaps, so it is likely cached
     * before it is shown.
     */
    public void setAdInfo(AdBanner adInfo) {
        this.adInfo = adInfo;
        AppPreferences.saveSplashAd(this, adInfo.getRawJson());
        if (this.adInfo.getImgUrl() != null) {
            final com.nostra13.universalimageloader.core.DisplayImageOptions mImageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(adInfo.getImgUrl(), mImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());

        }
    }

    /**
     * Returns the in-memory banner or rebuilds it from the saved JSON. It returns null when
     * nothing is saved or the JSON fails to parse, and leaves the field null so later calls try
     * again.
     */
    public AdBanner getAdInfo() {
        if (adInfo != null) {
            return adInfo;
        }
        String json = AppPreferences.getSplashAd(
                this);
        if (!StringUtils
                .isEmpty(json)) {
            try {
                adInfo = new AdBanner(new JSONObject(json));
                return adInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Persists each region id so getRegionId can restore it.
     */
    public void setRegionId(String regionId) {
        this.regionId = regionId;
        AppPreferences.saveSplashRegionCode(this, regionId);
    }

    /**
     * "0" is the unloaded marker. While the field holds it, each call reads the saved region code
     * again.
     */
    public String getRegionId() {
        if (regionId.equals("0"))
            regionId = AppPreferences.getSplashRegionCode(this);
        return regionId;
    }

    public ShareListener getStatistics() {
        return statistics;
    }

    public void setStatistics(ShareListener statistics) {
        this.statistics = statistics;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Saves the first non-null fix and then stops the location helper, so one fix is taken per
     * start.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            GameBoxApplication.saveLocation(location.getLongitude(),
                    location.getLatitude());
            refreshMonitor();
        }
    }

    private ShareInfo homeData;

    public ShareInfo getHomeData() {
        return homeData;
    }

    public void setHomeData(ShareInfo homeData) {
        this.homeData = homeData;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String downUrl) {
        this.updateUrl = downUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String redirectUrl) {
        this.downloadUrl = redirectUrl;
    }

    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
