/*
 * Checks MainActivity's frame, built through HomeTest.startMain: the avatar and the four bottom
 * tabs switch pages, each visit sends a report, and the search bar shows only on the home tab. It
 * also checks back-key handling, where the first back closes the activity pop-up and two more
 * backs leave the screen. closeMain settles the start-up requests and destroys the activity unless
 * it is already destroyed.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen's frame: its four tabs, the top bar's buttons and leaving it with two backs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        HomeTest.settle();
        // The isDestroyed check keeps the lifecycle from being driven a second time on an activity
        // that has already been destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachTabShowsItsPageAndCountsItsVisitAndTheTopBarOpensMineAndDownloads() {
        StubServer server = TestHost.server();
        MainActivity main = (controller = HomeTest.startMain()).get();
        // The baseline lets the check below look only at visits counted in this test.
        int visits = server.reports("110031").size();
        TestHost.tap(main.findViewById(R.id.btn_main_topbar_me)); // the avatar opens the mine tab
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_4)).isChecked());
        // The fragment switch is applied later, so its visibility is waited for.
        assertTrue(TestHost.idleUntil(() -> main.mineFragment.isVisible(), 5000));
        assertEquals("the search bar belongs to the home tab", View.GONE, main.topbarLayout.getVisibility());
        // The three tab clicks come without idling between them; only the final state, home
        // showing and mine hidden, is checked.
        main.findViewById(R.id.main_tab_item_2).performClick();
        main.findViewById(R.id.main_tab_item_3).performClick();
        main.findViewById(R.id.main_tab_item_1).performClick();
        assertTrue(TestHost.idleUntil(() -> main.homeFragment.isVisible() && !main.mineFragment.isVisible(), 5000));
        assertEquals(View.VISIBLE, main.topbarLayout.getVisibility());
        TestHost.tap(main.findViewById(R.id.btn_main_topbar_download));
        HomeTest.started(DownloadManageActivity.class);
        // Each tab's visit is counted (110031 type 4, 2, 3, 1; they travel at once, so in any order).
        assertTrue(TestHost.idleUntil(() -> server.reports("110031").subList(visits, server.reports("110031").size()).stream()
                .map(r -> r.get("type")).collect(Collectors.toSet()).containsAll(Arrays.asList("1", "2", "3", "4")), 5000));
    }

    @Test
    public void backClosesThePopUpThenTwoBacksWithinThreeSecondsLeave() {
        MainActivity main = (controller = HomeTest.startMain()).get();
        // This is the same wait and re-request as in HomeTest's pop-up test, so that the pop-up
        // shows.
        assertTrue(TestHost.idleUntil(() -> main.adLayout.getTag() != null, 10000));
        main.requestTabConfig(); // the activity pop-up, asked again once the screen is laid out
        assertTrue(TestHost.idleUntil(() -> main.adLayout.getVisibility() == View.VISIBLE, 10000));
        back(main);
        assertEquals("the first back closes the activity pop-up", View.INVISIBLE, main.adLayout.getVisibility());
        back(main);
        // The toast is read only after a short idle.
        TestHost.idleFor(100);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The clock is not advanced between the backs, so this back falls well within the
        // three-second window.
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Each back sends both the down and the up event, as a real key press would, so the screen
        // sees a complete press whether it acts on the down or the up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
