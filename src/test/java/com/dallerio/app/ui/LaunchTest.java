/*
 * Tests the start-up path from the launcher: the splash screen, the main screen, the init, region
 * and ad-place requests, resuming a stored login, the retry dialog when init cannot be reached,
 * the stored splash ad, and the reports sent when the app goes to the background and comes back.
 * The init URL is a system property. Tests that point it elsewhere rely on restoreServer to put it
 * back, and restoreServer also settles the requests, using HomeTest.settle, and destroys any main
 * screen. Report counts are always taken before the action, and the first new report is read at
 * that index.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * This is static and shared by all the tests, with no component of its own.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Only the tests that build the main screen themselves set this; restoreServer destroys it and
     * clears it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void restoreServer() {
        // The stub server's init URL is restored after every test, so an unreachable address set
        // by one test never reaches the next, even if that test failed before undoing it.
        System.setProperty(StubServer.INIT_URL_PROPERTY, StubServer.get().base + "/app");
        HomeTest.settle();
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    @Test
    public void launcherShowsTheMainScreenWithTheServersHomeModules() {
        StubServer server = TestHost.server();
        // This is the only test here that passes false to the reset.
        TestHost.freshStart(false);
        int inits = server.reports("110001").size(), regions = server.reports("110022").size(),
                ads = server.reports("110002").size();
        // The splash is not kept; it goes on to the main screen by itself, and launched picks that
        // screen up.
        Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup();
        MainActivity main = TestHost.launched(MainActivity.class, 20000);
        assertNotNull("the splash went on to the main screen", main);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(main.getWindow().getDecorView()).contains("星河战纪"), 10000));
        // The start-up sequence: init, then the region config and the ad places.
        assertEquals(inits + 1, server.reports("110001").size());
        assertEquals(regions + 1, server.reports("110022").size());
        // Index ads is the first ad-place request after the start, and it must ask for place 8.
        assertEquals("8", server.reports("110002").get(ads).get("adplacetype"));
        assertEquals(1, GameBoxApplication.getInstance().getRegionRequestState());
        // The splash ad (place 8) is stored for the next start.
        assertEquals("极速飞车新赛季", GameBoxApplication.getInstance().getAdInfo().getTitle());
    }

    @Test
    public void aStoredLoginIsResumedBeforeTheRestOfTheStartUp() {
        // The login leaves a stored session for the start below to resume.
        TestHost.loginAs("player01", "abc123");
        String session = GameBoxApplication.getCachedUserId();
        try {
            TestHost.freshStart(true);
            TestHost.initApp();
            // A new cached id shows that the start signed in again instead of keeping the old id.
            assertNotEquals("the start signed in again", session, GameBoxApplication.getCachedUserId());
            assertEquals("player01", GameBoxApplication.getUserSession().getUserName());
        } finally {
            GameBoxApplication.clearCachedUserId();
            GameBoxApplication.clearUserSession();
            GameBoxApplication.clearAccountCache();
            GameBoxApplication.clearStoredSession();
        }
    }

    @Test
    public void withTheServerDownTheRetryDialogShowsAndRetrySucceedsOnceItIsUp() {
        TestHost.freshStart(true);
        // The init request now goes to a local address where it fails, which is what the -1 state
        // below shows.
        System.setProperty(StubServer.INIT_URL_PROPERTY, "http://127.0.0.1:9/app");
        Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup();
        // Even with init failing, the splash still starts the main screen, which is built from
        // that intent.
        main = Robolectric.buildActivity(MainActivity.class, HomeTest.started(MainActivity.class)).setup();
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).contains("网络不给力，请点击重试"));
        assertEquals(-1, GameBoxApplication.getInstance().getPrimaryRequestState());

        // The URL is restored before the retry, so that the retried init reaches the stub server.
        System.setProperty(StubServer.INIT_URL_PROPERTY, StubServer.get().base + "/app");
        dialog.findViewById(R.id.btn_dialog_negative).performClick(); // 重试
        // Success needs both the primary state reaching 1 and the home feed loading on the same
        // main screen.
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getInstance().getPrimaryRequestState() == 1
                && TestHost.texts(main.get().getWindow().getDecorView()).contains("星河战纪"), 15000));
    }

    /** An earlier start, run until the splash ad it asks for (place 8) is stored for the next start, which is then due. */
    private static void startOnceForItsAd() {
        TestHost.freshStart(true);
        TestHost.initApp();
        assertTrue("the ad of the last start is stored", TestHost.idleUntil(() -> GameBoxApplication.getInstance().getAdInfo() != null, 10000));
        // The tests that follow rely on this second reset keeping the stored ad, since the splash
        // built after it shows that ad.
        TestHost.freshStart(true);
    }

    @Test
    public void aStoredSplashAdShowsAndItsSkipButtonGoesOn() {
        startOnceForItsAd();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();
        assertTrue("the ad image shows", TestHost.idleUntil(() -> splash.findViewById(R.id.splash_ad).getVisibility() == View.VISIBLE, 10000));
        TestHost.tap(splash.findViewById(R.id.splash_ad_btn));
        // This reads the next started intent without waiting, so the skip must start the main
        // screen inside the tap itself; if it did not, next would be null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheSplashAdOpensItsGameOnceTheMainScreenIsUp() {
        StubServer server = TestHost.server();
        startOnceForItsAd();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();
        assertTrue(TestHost.idleUntil(() -> splash.findViewById(R.id.splash_ad).getVisibility() == View.VISIBLE, 10000));
        int clicks = server.reports("110011").size();
        TestHost.tap(splash.findViewById(R.id.splash_ad_image));
        // The main screen is built from the intent the splash started, and only then does the ad's
        // game page open.
        main = Robolectric.buildActivity(MainActivity.class, HomeTest.started(MainActivity.class)).setup();
        assertEquals(1003, ((GameInfo) HomeTest.started(GameInfoActivity.class).getSerializableExtra("gameinfokey")).getAppId());
        assertTrue(TestHost.idleUntil(() -> server.reports("110011").size() > clicks, 5000));
        // Index clicks is the first report after the tap; the splash ad reports image id 4.
        assertEquals("4", server.reports("110011").get(clicks).get("adimgid"));
    }

    @Test
    public void theMainScreenReportsGoingToTheBackgroundAndBackToTheForeground() {
        StubServer server = TestHost.server();
        TestHost.freshStart(true);
        TestHost.initApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        int reports = server.reports("110025").size();
        // Stopping the screen sends a report with type 2 and position 2.
        main.pause().stop();
        assertTrue(TestHost.idleUntil(() -> server.reports("110025").size() > reports, 5000));
        Map<String, Object> off = server.reports("110025").get(reports);
        assertEquals("2", off.get("type"));
        assertEquals("2", off.get("position"));

        // The host brings the app to the top again.
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.processState = 2;
        // This replaces the process list the shadow ActivityManager returns, so that a check for
        // the app being in front finds this process.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));
        // Coming back from stopped takes start and then resume.
        main.start().resume();
        // Index reports + 1 is the second report after the baseline, following the background one,
        // and it must have type 1.
        assertTrue(TestHost.idleUntil(() -> server.reports("110025").size() > reports + 1, 5000));
        assertEquals("1", server.reports("110025").get(reports + 1).get("type"));
    }
}
