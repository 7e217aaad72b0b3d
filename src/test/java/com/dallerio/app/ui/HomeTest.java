/*
 * Robolectric tests drive MainActivity's home tab and GameBoxActivity against the stub server,
 * checking what they show, which screens they start and which reports reach the server. Each test
 * builds the main screen through startMain, which resets and initialises the app through TestHost
 * and then sets up the activity. The test keeps the controller in a field so that closeMain can
 * settle the outstanding requests and tear the activity down. started and settle are static and
 * package-visible, and LaunchTest and MainTabsTest use them too, so changing either one changes
 * those classes as well.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.dialog.FeedbackTipsDialog;
import com.dallerio.app.view.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home tab's jobs: the module feed, banners, the activity pop-up, the feedback prompt, search, the game box. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit makes a new instance for each test, so this is null in the game box test, which builds
     * no main screen; closeMain then only settles.
     */
    private ActivityController<MainActivity> controller;

    /** The main screen of a start after the first run of this version, init done. */
    static ActivityController<MainActivity> startMain() {
        // The app is reset and initialised before the activity exists. setup() runs create, start,
        // resume and visible in one call, so the returned controller is already resumed and the
        // next lifecycle step is pause.
        TestHost.freshStart(true);
        TestHost.initApp();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The next screen the app started of the given type (others are skipped), waiting for it. */
    static Intent started(Class<?> type) {
        // A one-slot array lets the lambda hand its result back, because it can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        TestHost.idleUntil(() -> {
            // Each poll drains the whole queue of started intents. Intents of other types, and
            // implicit ones with no component, are consumed and lost, and if several of the wanted
            // type are queued the last one wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 10000);
        // If nothing matching turns up within the wait, the failure names the type, for example
        // "GameInfoActivity started".
        assertNotNull(type.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /**
     * Lets the app's start-up requests that are still out come back, so that the next test finds
     * them done (Robolectric drops the main looper's queue between tests, and runs an answer that
     * comes while it sets up the next test before that test has an activity thread). The requests
     * count as back once none has run for three turns of the looper in a row.
     */
    static void settle() {
        GameBoxApplication app = GameBoxApplication.getInstance();
        // Trace: a primary state of -1, as after a failed init, ends the wait at once; a state of
        // 1 keeps waiting until the region state leaves 0; a state of 0 always waits.
        TestHost.idleUntil(() -> app.getPrimaryRequestState() != 0 && (app.getPrimaryRequestState() != 1 || app.getRegionRequestState() != 0), 5000);
        // An array again, so that the lambda can keep a count across polls.
        int[] quiet = { 0 };
        // Each poll adds one while no request is running and drops back to 0 when one is. The wait
        // therefore ends on the third idle poll in a row, when the count reaches 3. The result of
        // idleUntil is ignored, so a timeout here does not fail the test.
        TestHost.idleUntil(() -> (quiet[0] = requestsRunning() == 0 ? quiet[0] + 1 : 0) > 2, 5000);
    }

    /** The requests of the app's network layer (GameResponseHandler's threads) that are running now. */
    private static int requestsRunning() {
        try {
            // This reads the private static field "executor" by reflection. Renaming that field in
            // GameResponseHandler, or changing its type, breaks every test that settles.
            Field executor = GameResponseHandler.class.getDeclaredField("executor");
            executor.setAccessible(true);
            // getActiveCount counts only threads that are running a task, not queued tasks, which
            // is why settle wants several quiet polls in a row.
            return ((ThreadPoolExecutor) executor.get(null)).getActiveCount();
        } catch (ReflectiveOperationException e) {
            // Rethrown as an error so that a missing field fails the test instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @After
    public void closeMain() {
        // Settling comes before destroy, so answers still in flight arrive while the activity is
        // alive. It runs even when no controller was built.
        settle();
        if (controller != null) {
            // From the resumed state, the lifecycle must be unwound in this order.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theFeedShowsEachModuleTypesItemsAndAPullReloadsThem() {
        // Assigning the field inside the expression lets closeMain destroy the activity even if an
        // assertion below fails.
        MainActivity main = (controller = startMain()).get();
        View root = main.getWindow().getDecorView();
        List<String> shown = Arrays.asList("热门游戏", "萌宠消消乐", // 101 game grid
                "极速飞车漂移技巧", // 102 article ads (a text one)
                "新游推荐", "查看更多", // 103 game list and its footer
                "仙侠奇缘专题", // 104 themed ad
                "星河战纪公测礼包", // 105 gift packs
                "热门礼包", // 106 gift-pack grid
                "精品游戏", // 108 irregular
                "星河战纪宣传片"); // 110 video
        // One wait covers every module, so a single missing text times out the whole check without
        // naming which module is missing.
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(root).containsAll(shown), 10000));
        // The first banner image carries the AdBanner it was bound to as its tag.
        assertEquals("星河战纪公测开启", ((AdBanner) main.findViewById(R.id.ad_img_1).getTag()).getTitle()); // 100 banners
        // This is an exact count, not a containment check, so a game shown once or three times
        // fails as well.
        assertEquals("103 list and 109 single download", 2, Collections.frequency(TestHost.texts(root), "御剑飞行，仙途漫漫"));

        SwipeRefreshLayout pull = main.findViewById(R.id.refresh_layout);
        // The start-up load must finish first; otherwise isRefreshing would already be true below
        // and would prove nothing about the pull.
        assertTrue(TestHost.idleUntil(() -> !pull.isRefreshing(), 5000));
        long t = SystemClock.uptimeMillis();
        // The drag runs at x 100 from y 10 through 100 to 1200, all stamped with the same time t.
        // The events go straight to dispatchTouchEvent, so no looper turn happens between them.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
                { MotionEvent.ACTION_MOVE, 1200 }, { MotionEvent.ACTION_UP, 1200 } }) {
            // The arguments are downTime, eventTime, action, x, y and metaState.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue("the pull started a refresh", pull.isRefreshing());
        // The refresh ending shows that the module requests triggered by the pull came back.
        assertTrue("the modules answered", TestHost.idleUntil(() -> !pull.isRefreshing(), 10000));

        TestHost.tap(main.findViewById(R.id.module_more)); // the game grid's 更多: the game tabs, on 礼包
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_5)).isChecked());
        // The game tabs' radio group is only found once that page has been built, so it is checked
        // for null first. The group must then show four texts with its third child, at index 2,
        // checked.
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.game_tab_radiogroup) != null
                && TestHost.texts(main.findViewById(R.id.game_tab_radiogroup)).size() == 4
                && ((RadioButton) ((ViewGroup) main.findViewById(R.id.game_tab_radiogroup)).getChildAt(2)).isChecked(), 5000));
    }

    @Test
    public void tappingABannerReportsItAndOpensItsGame() {
        StubServer server = TestHost.server();
        MainActivity main = (controller = startMain()).get();
        View banner = main.findViewById(R.id.ad_img_1);
        assertTrue(TestHost.idleUntil(() -> banner.getTag() != null, 10000));
        // The count is taken before the tap, so that only reports made after it are checked,
        // whatever the server already holds.
        int clicks = server.reports("110011").size();
        TestHost.tap(banner);
        // The game page receives the tapped game as a serialized GameInfo under "gameinfokey".
        assertEquals(1001, ((GameInfo) started(GameInfoActivity.class).getSerializableExtra("gameinfokey")).getAppId());
        assertTrue(TestHost.idleUntil(() -> server.reports("110011").size() > clicks, 5000));
        // Index clicks is the old size, so this is the first report made after the tap.
        assertEquals("1", server.reports("110011").get(clicks).get("adimgid"));
    }

    @Test
    public void aFingersTapOnTheThemedAdReportsItAndOpensItsGame() {
        StubServer server = TestHost.server();
        MainActivity main = (controller = startMain()).get();
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(main.getWindow().getDecorView()).contains("仙侠奇缘专题"), 10000));
        int clicks = server.reports("110011").size();
        TestHost.tap(new View(main));
        TestHost.touch((View) main.findViewById(R.id.module_ad_image).getParent());
        assertEquals(1005, ((GameInfo) started(GameInfoActivity.class).getSerializableExtra("gameinfokey")).getAppId());
        assertTrue(TestHost.idleUntil(() -> server.reports("110011").size() > clicks, 5000));
        // The themed ad reports its own image id, 7, unlike the banner's 1.
        assertEquals("7", server.reports("110011").get(clicks).get("adimgid"));
    }

    @Test
    public void theActivityPopUpOpensItsPageAndTheRedPointShows() {
        MainActivity main = (controller = startMain()).get();
        // The start-up asks for both; asked again once the screen is laid out and the start-up's
        // update check (which shows its count on the same point) is in.
        assertTrue(TestHost.idleUntil(() -> main.adLayout.getTag() != null, 10000));
        main.requestTabConfig();
        main.requestUpdateList();
        assertTrue(TestHost.idleUntil(() -> main.adLayout.getVisibility() == View.VISIBLE, 10000));
        assertTrue("one activity is on", TestHost.idleUntil(() -> main.findViewById(R.id.ic_red_point).getVisibility() == View.VISIBLE, 10000));
        main.findViewById(R.id.activity_ad_image).performClick();
        // This is checked before any idling, so the pop-up must hide inside the click handler
        // itself.
        assertEquals(View.INVISIBLE, main.adLayout.getVisibility());
        // The page URL comes from the stub server, so the pop-up opens exactly what the server
        // sent.
        assertEquals(TestHost.server().pageUrl("activity"), started(WebActivity.class).getStringExtra("weburlkey"));
    }

    @Test
    public void theFeedbackPromptShowsAfterTheRegionConfigsDelayAndOpensFeedback() {
        MainActivity main = (controller = startMain()).get();
        // The short idle lets the start-up answers, including the region config that sets the
        // delay, arrive before the clock jumps.
        TestHost.idleFor(200);
        // The paused main looper's clock moves 61 s ahead, one past the configured delay, and
        // every task that falls due in that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // usershowtime 60
        Dialog prompt = ShadowDialog.getLatestDialog();
        // getLatestDialog returns whatever dialog was shown last, so the type is checked, not just
        // that a dialog is showing.
        assertTrue(prompt instanceof FeedbackTipsDialog && prompt.isShowing());
        prompt.findViewById(R.id.btn_dialog_positive).performClick();
        started(FeedbackActivity.class);
        assertFalse(prompt.isShowing());
        // Leaving for the feedback screen closes the prompt but must not finish the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSearchBoxOpensSearchWithItsKeywordAndAnEmptyOneShowsATip() {
        MainActivity main = (controller = startMain()).get();
        View search = main.findViewById(R.id.btn_public_edit_search);
        TestHost.tap(search);
        // The toast is checked only after a short idle.
        TestHost.idleFor(100);
        assertEquals("请输入搜索词~~", ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.public_topbar_search_textview)).setText("飞车");
        // The second tap has a keyword, so it opens search instead of showing the tip.
        TestHost.tap(search);
        Intent intent = started(SearchActivity.class);
        // The default is false, so a missing "dosearch" extra fails this check.
        assertTrue(intent.getBooleanExtra("dosearch", false));
        assertEquals("飞车", intent.getStringExtra("searchwords"));
    }

    @Test
    public void theGameBoxShowsInstalledAndRecommendedGamesAndOpensOneThroughTheSplash() {
        // This is the same reset as startMain, but the box is built here instead of the main
        // screen.
        TestHost.freshStart(true);
        TestHost.initApp();
        // The home screen's launcher lists the box as an entry of its own.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The lookup runs against the app's declared activities; findFirst().get() throws if the
        // box is not a launcher entry.
        android.content.pm.ActivityInfo entry = pm.queryIntentActivities(launcher, 0).stream().map(r -> r.activityInfo)
                .filter(a -> a.name.equals(GameBoxActivity.class.getName())).findFirst().get();
        assertEquals("游戏盒", entry.loadLabel(pm).toString());
        // The launcher intent is pointed at that entry, and the box is built from it the way the
        // launcher would start it.
        GameBoxActivity box = Robolectric.buildActivity(GameBoxActivity.class, launcher.setClassName(entry.packageName, entry.name)).setup().get();
        ViewGroup recommended = box.findViewById(R.id.recommendation_item_layout);
        // The recommended games arrive by request, so the test waits for both names.
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(recommended).containsAll(Arrays.asList("星河战纪", "萌宠消消乐")), 10000));
        // No game of the box is installed here: the first installed slot offers to add one, once
        // its own request (apart from the recommended one) is answered.
        TextView firstInstalled = (TextView) ((ViewGroup) box.findViewById(R.id.installed_item_layout)).getChildAt(1);
        assertTrue(TestHost.idleUntil(() -> "添加一个".equals(firstInstalled.getText().toString()), 10000));

        // As in the installed row above, the slots start at the second child, index 1.
        TextView first = (TextView) recommended.getChildAt(1);
        // The id is read from the slot's tag before the click, so that it can be compared with
        // what the splash receives.
        int appId = ((GameInfo) first.getTag()).getAppId();
        first.performClick();
        Intent splash = started(SplashActivity.class);
        assertTrue(splash.getBooleanExtra("shortcutkey", false));
        assertEquals(appId, ((GameInfo) splash.getSerializableExtra("shortcutgamekey")).getAppId());
        // The box finishes itself once it has handed the game over to the splash.
        assertTrue(box.isFinishing());
    }
}
