/*
 * Robolectric tests of the app's background work, each starting from a new application built by
 * TestHost and checked against the messages and reports the StubServer records. The boot test
 * follows one chain: the boot broadcast starts PushService, creating it starts CoreService, and
 * CoreService posts a message whose tap runs PushActivity, which reports the open and starts the
 * target screen. The other tests post install and download notices through PushNotifier, read the
 * location fix supplied as a system property before the class runs, and throw in a worker thread
 * to check CrashHandler's report, log file and hand-off to the earlier handler. Notifications are
 * read from the shadow NotificationManager, and taps are replayed from their saved pending
 * intents.
 */
package com.dallerio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.push.CoreService;
import com.dallerio.app.push.PushNotifier;
import com.dallerio.app.push.PushService;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.GiftPackInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.PushActivity;
import com.dallerio.download.manager.DownloadBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The background jobs: push polling and opening a message, download and install notifications, the
 * crash handler and its report, the location fix saved at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The shadow keeps the posted notifications, so tests can count them, list them in order and
     * look one up by its id.
     */
    private static ShadowNotificationManager notifications(Context app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Opens a notification as the user's tap does and returns the screen it started next. */
    private static Intent open(Notification n) {
        // The saved intent is what a real tap would fire; this helper only accepts notices that
        // route through PushActivity, not ones that open a screen directly.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        // PushActivity runs with the tap intent, and the activity it starts next is the
        // destination, taken from the application's queue of started activities.
        Robolectric.buildActivity(PushActivity.class, tap).setup();
        return shadowOf(GameBoxApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void bootStartsThePollAndANewMessageIsPostedThenOpenedReportedAndFollowed() {
        GameBoxApplication app = TestHost.freshApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication shadow = shadowOf(app);
        // Drains every service started while the app and MainActivity set up, so the next service
        // read afterwards is the one the boot broadcast caused.
        while (shadow.getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestHost.idleFor(50);
        Intent push = shadow.getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        // Only create() is called here, yet CoreService is already queued next, so PushService
        // starts it while being created rather than in its start command.
        PushService launcher = Robolectric.buildService(PushService.class, push).create().get();
        Intent core = shadow.getNextStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        // Its start command returns at once; the service stops itself 10 seconds later.
        launcher.onStartCommand(push, 0, 1);
        assertFalse(shadowOf(launcher).isStoppedBySelf());
        // Advancing the main looper by exactly ten seconds runs the delayed stop that the
        // assertion just above showed had not yet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(launcher).isStoppedBySelf());

        ShadowNotificationManager shown = notifications(app);
        // The count is taken first because earlier start-up may already have posted notices;
        // starting CoreService must add exactly one.
        int before = shown.size();
        CoreService service = Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1).get();
        assertTrue(TestHost.idleUntil(() -> shown.size() == before + 1, 5000));
        List<Notification> all = shown.getAllNotifications();
        Notification n = all.get(all.size() - 1);
        // The message rides in the tap intent under "pushinfokey"; its msgid locates the record
        // the stub server handed out, whose title and content the notice must show.
        PushMessage msg = (PushMessage) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("pushinfokey");
        Map<String, Object> sent = StubServer.get().find("pushmessages", "msgid", msg.getMsgId());
        assertEquals(sent.get("title"), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(sent.get("content"), n.extras.getString(Notification.EXTRA_TEXT));

        // The same message is not posted twice.
        service.buildNotification(msg, "0");
        // Building a notice for a message that is already shown leaves the count at before + 1.
        assertEquals(before + 1, shown.size());

        // Counting 110014 reports before the tap isolates the one report the open adds, and that
        // report must carry this message's msgid.
        int reads = StubServer.get().reports("110014").size();
        Intent jumped = open(n);
        assertTrue(TestHost.idleUntil(() -> StubServer.get().reports("110014").size() == reads + 1, 5000));
        assertEquals(String.valueOf(msg.getMsgId()), StubServer.get().reports("110014").get(reads).get("msgid"));
        // The destination follows the message's toType: 4 leads to GameInfoActivity, any other
        // value to GiftPackInfoActivity.
        assertEquals(msg.getToType() == 4 ? GameInfoActivity.class.getName() : GiftPackInfoActivity.class.getName(),
                jumped.getComponent().getClassName());
    }

    @Test
    public void installAndDownloadErrorNoticesOpenTheGameAndTheDownloads() throws Exception {
        GameBoxApplication app = TestHost.freshApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fake installed game with a launcher activity gives the install notice a package and a
        // main screen to resolve.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.galaxy";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "星河战纪";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName(game.packageName, "com.example.galaxy.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ShadowNotificationManager shown = notifications(app);
        // An APK file is registered for the package before the PACKAGE_ADDED broadcast; the
        // install notice then appears under id 2000 and its tap targets the game's launcher
        // activity directly.
        app.putApkFile(game.packageName, File.createTempFile("galaxy", ".apk"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
        assertTrue(TestHost.idleUntil(() -> shown.getNotification(2000) != null, 5000));
        assertEquals(main, shadowOf(shown.getNotification(2000).contentIntent).getSavedIntent().getComponent());

        // A bean with app id 0 is sent first; the assertNull below shows it posts nothing, while
        // the later bean with id 1001 is posted under that same id.
        DownloadBean failed = new DownloadBean();
        failed.setAppId(0);
        new PushNotifier(app).sendDownloadNotification(failed);
        failed.setAppId(1001);
        failed.setName("星河战纪");
        failed.setIconUrl(StubServer.get().fileUrl("icon_1001.png"));
        new PushNotifier(app).sendDownloadNotification(failed);
        assertTrue(TestHost.idleUntil(() -> shown.getNotification(1001) != null, 5000));
        assertNull("a download with no game id posts nothing", shown.getNotification(0));

        // Opening the download notice through PushActivity lands on MainActivity and adds a 110031
        // report of type "5", but no 110014 report with msgid "0".
        int stats = StubServer.get().reports("110031").size();
        Intent jumped = open(shown.getNotification(1001));
        assertEquals(MainActivity.class.getName(), jumped.getComponent().getClassName());
        assertTrue(TestHost.idleUntil(() -> StubServer.get().reports("110031").size() > stats, 5000));
        assertEquals("5", StubServer.get().reports("110031").get(stats).get("type"));
        assertTrue(StubServer.get().reports("110014").stream().noneMatch(r -> "0".equals(r.get("msgid"))));

        // Clearing (a settings switch, a new download, an install) drops the download notices only.
        new PushNotifier(app).clear();
        // The download notice under 1001 is gone while the install notice under 2000 stays.
        assertNull(shown.getNotification(1001));
        assertNotNull(shown.getNotification(2000));
    }

    /**
     * Set before any test builds the app, so the start-up location read finds a fix given as
     * longitude then latitude, comma-separated.
     */
    @BeforeClass
    public static void theLocationServiceHasAFix() {
        System.setProperty("gamebox.location", "116.39,39.91");
    }

    /**
     * Cleared after the class so the fix does not carry over into other test classes in the same
     * JVM.
     */
    @AfterClass
    public static void noFix() {
        System.clearProperty("gamebox.location");
    }

    @Test
    public void theStartSavesTheLocationFix() {
        GameBoxApplication app = TestHost.freshApp();
        // "116.39,39.91" splits at the comma into longitude "116.39" and latitude "39.91", both
        // stored as strings.
        assertEquals("116.39", AppPreferences.getLongitude(app));
        assertEquals("39.91", AppPreferences.getLatitude(app));
    }

    @Test
    public void anUncaughtExceptionWritesTheCrashLogSendsTheTraceAndEndsAsBefore() throws Exception {
        GameBoxApplication app = TestHost.freshApp();
        // External storage is marked mounted so the handler can write its log under
        // dallerio/crash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Kept so the finally block can put back the process's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] ended = new Throwable[1];
        // The handler the process had before the app started, which ends it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended[0] = e);
        // Initialised after the recording handler is installed, so CrashHandler takes it as the
        // previous handler and passes the exception on to it at the end.
        CrashHandler.getInstance().init(app);
        try {
            int sent = StubServer.get().reports("110023").size();
            // The exception escapes a fresh thread, so it reaches the default handler rather than
            // the test thread.
            new Thread(() -> {
                throw new IllegalStateException("boom in a worker");
            }).start();
            assertTrue(TestHost.idleUntil(() -> StubServer.get().reports("110023").size() > sent, 5000));
            String text = (String) StubServer.get().reports("110023").get(sent).get("text");
            assertTrue(text, text.startsWith("java.lang.IllegalStateException: boom in a worker"));
            // The report holds the stack trace alone; version and device fields appear only in the
            // log file.
            assertFalse("only the trace is sent", text.contains("versionName="));
            // The process ends once the log is written (the report goes out before it).
            assertTrue(TestHost.idleUntil(() -> ended[0] != null, 8000));

            // The last listed file is checked; its name must be "crash-", a four-digit group, five
            // two-digit groups, a trailing number and ".log".
            File[] logs = new File(Environment.getExternalStorageDirectory(), "dallerio/crash").listFiles();
            assertNotNull(logs);
            File log = logs[logs.length - 1];
            assertTrue(log.getName(), log.getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
            String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(written.contains("versionName=") && written.contains("MODEL=") && written.contains("boom in a worker"));

            assertEquals("boom in a worker", ended[0].getMessage());
            // Besides handing off, the handler shows the exit toast.
            assertEquals("很抱歉，程序出现异常，即将退出", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the handler keeps the recording lambda from catching exceptions in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
