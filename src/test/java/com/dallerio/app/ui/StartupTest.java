/*
 * Enters the app the way external entries do: through SplashActivity with an SDK extra or a deep
 * link, and through a first run that shows IntroductionActivity. The tests then check which
 * screens were started and when MainActivity.isStarted turns true. closeMain() tears down the
 * shared controller before each splash run and after each test, so one test can pass through the
 * splash twice without two main screens staying alive.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** External entries into the app and the first run's introduction. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Holds the main screen a test built so closeMain() can pause, stop and destroy it; it is null
     * when none is open.
     */
    private ActivityController<MainActivity> main;

    /** Starts the splash with the intent, as the system does, and launches the main screen it went on to. */
    private MainActivity throughSplash(Intent intent) {
        closeMain();
        TestHost.freshStart(true);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // The main screen is built from the intent the splash started, so whatever the splash put
        // on that intent reaches it.
        main = Robolectric.buildActivity(MainActivity.class, HomeTest.started(MainActivity.class)).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        HomeTest.settle();
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    @Test
    public void anSdkExtraOpensItsGamePageOnceInitIsDone() {
        throughSplash(new Intent(Intent.ACTION_MAIN).putExtra("togameinfofromsdkkey", "{\"appID\":1003}"));
        Intent game = HomeTest.started(GameInfoActivity.class);
        // The id 1003 from the extra's JSON ends up in the GameInfo handed to the game page.
        assertEquals(1003, ((GameInfo) game.getSerializableExtra("gameinfokey")).getAppId());
    }

    @Test
    public void aDeepLinkOpensItsPageAndABrokenOneJustTheMainScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dallerio://app/" + Uri.encode("{\"toType\":\"jumpToGameInfoActivity\",\"appID\":1002}")));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        throughSplash(link);
        assertEquals(1002, ((GameInfo) HomeTest.started(GameInfoActivity.class).getSerializableExtra("gameinfokey")).getAppId());

        MainActivity broken = throughSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("dallerio://app/broken")));
        assertTrue(TestHost.idleUntil(() -> MainActivity.isStarted, 10000));
        TestHost.idleFor(300);
        // Drains every recorded start. Implicit intents have no component, so those are compared
        // as null instead of throwing.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertNotEquals(GameInfoActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        assertFalse(broken.isFinishing());
    }

    @Test
    public void theFirstRunOfAVersionShowsTheIntroductionAndFinishingItLetsTheMainScreenGoOn() {
        StubServer server = TestHost.server();
        TestHost.freshStart(false);
        TestHost.initApp();
        int popups = server.reports("110034").size();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        IntroductionActivity intro = TestHost.launched(IntroductionActivity.class, 5000);
        assertNotNull(intro);
        assertFalse("the main screen waits", MainActivity.isStarted);

        ViewPager pages = intro.findViewById(R.id.introduction_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the four pages, counting from zero.
        pages.setCurrentItem(3); // swiped past the last picture
        assertTrue(TestHost.idleUntil(intro::isFinishing, 5000));
        // Its back handling finishes it: on a device Activity.onBackPressed calls the activity's
        // finish(); Robolectric's shadow marks it finishing without, so the host calls it.
        intro.finish();
        assertFalse(main.get().isFirstLaunch());
        // The main screen goes on only after the introduction: a new 110034 report appears and
        // isStarted turns true.
        assertTrue(TestHost.idleUntil(() -> server.reports("110034").size() > popups, 10000));
        assertTrue(MainActivity.isStarted);
    }
}
