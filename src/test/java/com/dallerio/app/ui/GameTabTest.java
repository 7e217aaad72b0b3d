/*
 * Tests the game tab of the main screen, which has four sub-tabs built from the app's init answer.
 * The helper gameTabs reaches the tab either by tapping the main tab item or by a PageJumper jump
 * of type 7 with a module id. It then waits until the sub-tab radio group has four buttons. The
 * hot sub-tab lists games, the tag sub-tab lists the tag tree, and a module jump must select the
 * matching sub-tab and pager page.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.TagNode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game category tabs, main tab 游戏. */
@RunWith(RobolectricTestRunner.class)
public class GameTabTest {

    /** The main screen on the game tabs, opened by a tap on their tab or by a server jump of type 7 to a module. */
    static MainActivity gameTabs(String jumpToModule) {
        TestHost.initApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both paths must end with the same main tab checked, which the assertion below checks
        // whichever path was taken.
        if (jumpToModule == null) {
            TestHost.tap(main.findViewById(R.id.main_tab_item_5));
        } else {
            PageJumper.jumpToPage(main, main, "", 7, jumpToModule, "0");
        }
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_5)).isChecked());
        // The radio group may not exist yet when the main tab is first checked, so the wait also
        // tests for null before it counts the children.
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.game_tab_radiogroup) != null
                && ((RadioGroup) main.findViewById(R.id.game_tab_radiogroup)).getChildCount() == 4, 10000));
        return main;
    }

    @Test
    public void subTabsFromTheInitAnswerListGamesAndTags() {
        MainActivity main = gameTabs(null);
        RadioGroup tabs = main.findViewById(R.id.game_tab_radiogroup);
        assertEquals(List.of("热门", "分类", "礼包", "攻略"), TestHost.texts(tabs));
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

        // the hot sub-tab: the module's six games, in one page shorter than 20, so no more to load
        ListView games = main.findViewById(R.id.game_list);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(games).contains("没有更多了"), 8000));
        // The count is one more than the six games, and item 0 is the first game of the module.
        assertEquals(7, games.getAdapter().getCount());
        assertEquals("星河战纪", ((GameInfo) games.getAdapter().getItem(0)).getAppName());
        TestHost.tapItem(games, 0);
        // A game row opens the game info screen; the intent is read from the main activity's
        // shadow.
        assertEquals(GameInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestHost.idleFor(1000);

        // the tag sub-tab: the tag tree; a tag opens its game list
        TestHost.tap(tabs.getChildAt(1));
        ListView tags = main.findViewById(R.id.gametag_list);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(tags).contains("休闲益智"), 8000));
        assertTrue(TestHost.texts(tags).containsAll(List.of("角色扮演", "消除", "棋牌")));
        // Child 1 of the tag list is a tag row, and its item_tag view opens the game list for tag
        // 1 with that tag's name as the title.
        TestHost.tap(tags.getChildAt(1).findViewById(R.id.item_tag));
        GameListActivity list = TestHost.launched(GameListActivity.class, 5000);
        assertEquals(1, ((TagNode) list.getIntent().getSerializableExtra("GameTagKey")).getTagId());
        assertEquals("角色扮演", list.getIntent().getStringExtra("TopbarTitle"));
    }

    @Test
    public void aJumpToAModuleSelectsItsSubTab() {
        // Module "14" must select sub-tab 3, and the ViewPager must be on page 3 as well.
        MainActivity main = gameTabs("14"); // 攻略
        RadioGroup tabs = main.findViewById(R.id.game_tab_radiogroup);
        assertTrue(TestHost.idleUntil(() -> ((RadioButton) tabs.getChildAt(3)).isChecked(), 2000));
        ViewPager pager = main.findViewById(R.id.game_tab_content);
        assertEquals(3, pager.getCurrentItem());
        // its header: the installed games (none here), then those of flag 201 (110015 + 110005)
        android.view.View header = main.findViewById(R.id.archives_list);
        TextView first = header.findViewById(R.id.item_gamename1);
        // The header fills asynchronously, so the first name is waited for and the third is then
        // read straight away.
        assertTrue(TestHost.idleUntil(() -> "星河战纪".contentEquals(first.getText()), 5000));
        assertEquals("三国群英志", ((TextView) header.findViewById(R.id.item_gamename3)).getText().toString());
    }
}
