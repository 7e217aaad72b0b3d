/*
 * Tests the main screen's game buttons end to end against StubServer: downloading and checking an
 * APK, pausing and resuming, waiting for Wi-Fi, opening an installed game, ignoring a coming-soon
 * one and rejecting a corrupt partial file. Its package-private static helpers also serve as the
 * device layer for DownloadManageTest. A test calls device first, which resets the static
 * DownloadManager lists, the download files and the network, and creates the shared service. It
 * then calls main for a started app. pump feeds the app's service starts into that service while
 * the looper runs, and finished, task and reports read the outcome.
 */
package com.dallerio.app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.SettingActivity;
import com.dallerio.app.ui.SplashActivity;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadService;
import com.dallerio.download.manager.DownloadTask;
import com.dallerio.download.manager.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The game button and the download to the installer; the device helpers the download tests share. */
@RunWith(RobolectricTestRunner.class)
public class GameButtonDownloadTest {

    // ---- the device's part, shared by the download tests ----

    private static DownloadService service;

    /** A device with a mounted SD card with room, on Wi-Fi or mobile data, and no downloads from earlier tests. */
    static void device(boolean wifi) {
        // One SD card for the whole run, as on a device: the app keeps its download folder's path.
        ShadowEnvironment.setExternalStorageDirectory(new File(StorageUtils.downloadDir).getParentFile().getParentFile().toPath());
        // A mounted state and StatFs figures registered for the card's root make the card look
        // present, with 100000 blocks in total and 50000 free and available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        network(wifi);
        MainActivity.isActive = false; // the main screen of an earlier test is gone
        // These lists are static and outlive earlier tests, so they are emptied before any
        // download starts.
        DownloadManager.runningTasks.clear();
        DownloadManager.finishedBeans.clear();
        DownloadManager.pendingBeans.clear();
        // Only files directly in the download folder are deleted. listFiles gives null when the
        // folder is missing, which is treated as empty.
        File[] old = new File(StorageUtils.downloadDir).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        // A new service is created on each device call, and pump delivers to this instance, so
        // device must run before pump.
        service = Robolectric.buildService(DownloadService.class).create().get();
        // The device's package parser: what each game's APK, once downloaded, says it is.
        StubServer server = TestHost.server();
        // For each game in the server's "games" list, the APK path the app downloads to is bound
        // to a PackageInfo built from the game's packagename, gamever and appname.
        // getPackageArchiveInfo on the downloaded file then answers for that game.
        for (Map<String, Object> g : server.list("games")) {
            PackageInfo p = new PackageInfo();
            p.packageName = (String) g.get("packagename");
            p.versionName = (String) g.get("gamever");
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = (String) g.get("appname");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setPackageArchiveInfo(StorageUtils.getApkPath(server.fileUrl((String) g.get("apk"))), p);
        }
    }

    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile data differ only in network type; both report connected and available,
        // with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, handing each service start the app makes to the download service, until done. */
    static boolean pump(BooleanSupplier done, long ms) {
        return TestHost.idleUntil(() -> {
            Intent i;
            // Each round drains every started service. Only intents naming DownloadService or
            // using the IDownloadService action reach the shared service, each with flags 0 and
            // start id 1; the rest are dropped. done is checked once the queue is empty.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (DownloadService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())
                        || "com.dallerio.app.download.manage.IDownloadService".equals(i.getAction())) {
                    service.onStartCommand(i, 0, 1);
                }
            }
            return done.getAsBoolean();
        }, ms);
    }

    static void tap(View v) {
        TestHost.tap(v);
    }

    /**
     * Scans the static finishedBeans list by app id; no match gives false, just as task below
     * gives null.
     */
    static boolean finished(int appId) {
        for (DownloadBean b : DownloadManager.finishedBeans) {
            if (b.getAppId() == appId) {
                return true;
            }
        }
        return false;
    }

    static DownloadTask task(int appId) {
        for (DownloadTask t : DownloadManager.runningTasks) {
            if (t.downloadInfo.getAppId() == appId) {
                return t;
            }
        }
        return null;
    }

    /** The types of the 110012 reports of a game, oldest first, e.g. "2 3". */
    static String reports(int appId) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> r : TestHost.server().reports("110012")) {
            // The app id is compared as a string, so a report matches only when its appid value is
            // a String equal to it. No match gives ""; types 2 then 3 give "2 3".
            if (String.valueOf(appId).equals(r.get("appid"))) {
                b.append(r.get("type")).append(' ');
            }
        }
        return b.toString().trim();
    }

    static Intent nextActivity(String action) {
        Intent i;
        // Intents with other actions are taken off the queue for good, so a call can hide an
        // earlier intent from later calls; an empty queue gives null.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** The app started (its start-up requests done) on its main screen, with the home modules shown. */
    static MainActivity main() {
        return main(false);
    }

    /** With fromLauncher, started from the launcher (SplashActivity, which also scans the installed games). */
    static MainActivity main(boolean fromLauncher) {
        MainActivity main;
        // Resets the app's static state and marks the first-run pages seen, so neither path starts
        // from an earlier test's state.
        TestHost.freshStart(true);
        if (fromLauncher) {
            // The splash is built with a launcher intent, and the MainActivity it starts is
            // launched within 20 seconds.
            Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            main = TestHost.launched(MainActivity.class, 20000);
        } else {
            GameBoxApplication app = TestHost.initApp();
            main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        }
        // Ready once the first install button exists and carries its GameInfo tag, which the tests
        // read to learn which game a button is for.
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.item_install1) != null
                && main.findViewById(R.id.item_install1).getTag() != null, 10000));
        return main;
    }

    static String md5(File f) throws Exception {
        StringBuilder b = new StringBuilder();
        // Each byte becomes two lowercase hex digits; the whole file is read into memory first.
        for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    static File apk(String url) {
        return new File(StorageUtils.getApkPath(url));
    }

    // ---- tests ----

    @Before
    public void setUp() {
        // The server is started before every test, including those that call device later.
        TestHost.server();
    }

    @Test
    public void installButtonDownloadsTheApkChecksItAndOpensTheInstaller() throws Exception {
        device(true);
        MainActivity main = main();
        TextView button = main.findViewById(R.id.item_install1);
        GameInfo game = (GameInfo) button.getTag();
        assertEquals("安装", button.getText().toString());

        tap(button);
        assertTrue(pump(() -> finished(game.getAppId()), 15000));

        StubServer server = TestHost.server();
        File apk = apk(game.getDownloadUrl());
        // The saved file must match the server's game_<appid>.apk by MD5, and exactly two 110012
        // reports must follow, of types 2 then 3 in that order.
        assertEquals(server.files.md5("game_" + game.getAppId() + ".apk"), md5(apk));
        assertEquals("2 3", reports(game.getAppId()));
        assertTrue(ShadowToast.showedToast(game.getAppName() + " 已加入下载"));
        Intent install = nextActivity(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent gets a content URI under the app's file provider authority.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dallerio.app.fileprovider", install.getData().getAuthority());
        assertEquals("安装", button.getText().toString());
    }

    @Test
    public void aRunningDownloadPausesAndResumes() throws Exception {
        device(true);
        MainActivity main = main();
        TextView button = main.findViewById(R.id.item_install2);
        GameInfo game = (GameInfo) button.getTag();
        tap(button);
        // The first tap starts the download; the second tap, once the task is running, pauses it.
        assertTrue(pump(() -> task(game.getAppId()) != null, 10000));
        tap(button);
        assertTrue(pump(() -> "继续".contentEquals(button.getText()), 10000));
        // While paused, the bean is interrupted and no final APK file exists yet.
        assertTrue(task(game.getAppId()).downloadInfo.isInterrupted());
        assertFalse(apk(game.getDownloadUrl()).exists());

        tap(button);
        assertTrue(pump(() -> finished(game.getAppId()), 15000));
        // The resumed download adds types 7 and 8 between the start and end reports, and the final
        // file has the server's full size.
        assertEquals("2 7 8 3", reports(game.getAppId()));
        assertEquals(TestHost.server().files.size("game_" + game.getAppId() + ".apk"), apk(game.getDownloadUrl()).length());
    }

    @Test
    public void onMobileDataItAsksAndWaitsForWifiWhenTheSettingAllowsIt() throws Exception {
        device(false);
        MainActivity main = main();
        TextView button = main.findViewById(R.id.item_install3);
        GameInfo game = (GameInfo) button.getTag();
        tap(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).contains("等待wifi自动下载"));
        tap(dialog.findViewById(R.id.btn_dialog_positive));
        assertTrue(pump(() -> task(game.getAppId()) != null, 10000));
        // The game id is saved for a later Wi-Fi resume while its task sits interrupted.
        assertTrue(GameDownloadHelper.isGameIdSaved(main, "" + game.getAppId()));
        assertTrue(task(game.getAppId()).downloadInfo.isInterrupted());

        // The Settings switch "only on Wi-Fi" off: Wi-Fi coming back does not resume it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.widget.CheckBox wifiOnly = settings.findViewById(R.id.checkbox_download_net);
        // The box is first brought to checked, whatever earlier tests left, so the next tap always
        // unchecks it.
        if (!wifiOnly.isChecked()) {
            tap(wifiOnly);
        }
        tap(wifiOnly);
        assertFalse(wifiOnly.isChecked());
        network(true);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits 1.5 seconds with Wi-Fi back and the switch off; the download must not finish.
        pump(() -> false, 1500);
        assertFalse(finished(game.getAppId()));

        // Switched on again: the next Wi-Fi connection resumes the saved game.
        tap(wifiOnly);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(pump(() -> finished(game.getAppId()), 15000));
    }

    @Test
    public void anInstalledGameOpensAndAComingSoonGameDoesNothing() throws Exception {
        device(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "cn.stubgames.xinghe";
        p.versionName = "2.3.0";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // This package and its launcher activity make the first game count as installed.
        // main(true) goes through the splash screen because that path scans installed games.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(p.packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch,
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "cn.stubgames.xinghe";
                    activityInfo.name = "cn.stubgames.xinghe.Main";
                }});
        MainActivity main = main(true);
        TextView button = main.findViewById(R.id.item_install1);
        assertEquals("打开", button.getText().toString());
        tap(button);
        Intent started = nextActivity(Intent.ACTION_MAIN);
        assertEquals("cn.stubgames.xinghe", started.getComponent().getPackageName());

        // A game built from JSON with only an app id and the coming-soon status; the helper is
        // called directly instead of through a button.
        GameInfo soon = new GameInfo(new org.json.JSONObject("{\"appid\":1002,\"status\":" + GameInfo.MODE_COMING_SOON + "}"));
        GameDownloadHelper.onGameMainBtnClickOperate(main, soon, 1, 0, 0, "0");
        pump(() -> false, 500);
        // After 500 ms there must be no 110012 report and no task for it.
        assertEquals("", reports(soon.getAppId()));
        assertNull(task(soon.getAppId()));
    }

    @Test
    public void aCorruptPartialFileFailsTheMd5CheckAndIsDeleted() throws Exception {
        device(true);
        MainActivity main = main();
        TextView button = main.findViewById(R.id.item_install4);
        GameInfo game = (GameInfo) button.getTag();
        // A partial download left from earlier whose bytes are not the server's.
        StorageUtils.ensureDownloadDir();
        try (FileOutputStream out = new FileOutputStream(StorageUtils.getTempPath(game.getDownloadUrl()))) {
            // 4096 bytes that are not the server's, so the completed file cannot pass the MD5
            // check.
            out.write(new byte[4096]);
        }
        tap(button);
        assertTrue(pump(() -> finished(game.getAppId()), 15000));
        // A failed check shows this toast; the APK is removed and no installer intent is started.
        assertTrue(TestHost.idleUntil(() -> ShadowToast.showedToast("下载校验出错了,建议到稳定的网络环境中下载"), 10000));
        assertFalse(apk(game.getDownloadUrl()).exists());
        assertNull(nextActivity(Intent.ACTION_VIEW));
    }
}
