/*
 * Drives the tag game list screen through Robolectric against the stub server that TestHost sets
 * up. Each test builds the screen from an intent, or reaches it through a PageJumper jump, and
 * then waits with TestHost.idleUntil on the activity's own flags: games, refreshing, loadingMore
 * and noMore. Sub-tag chips are found by a numeric view id, and rows are found by position. The
 * stub's game data fixes the counts the tests expect: 21 games for tag 2, of which 10 are under
 * chip 22.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.GameInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game list of a tag (PageJumper 12): its sub-tag chips, refresh, load more, a row to the top-up page. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    private static GameListActivity openTag(int tagId) {
        TestHost.initApp();
        // Only the tag id varies between tests; the flag, type, search words and region extras are
        // held at zero or empty values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)
                .putExtra("GameFlagID", 0).putExtra("GameTypeID", 0).putExtra("GameTagCheckedKey", tagId)
                .putExtra("GameSearchWords", "").putExtra("regioncode", "0");
        GameListActivity a = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        // Both conditions are needed, because games can already be filled while a refresh is still
        // running, and a test starting then would race it.
        assertTrue(TestHost.idleUntil(() -> !a.games.isEmpty() && !a.refreshing, 10000));
        return a;
    }

    @Test
    public void tagListShowsItsChipsLoadsMoreAndAChipFiltersTheList() {
        GameListActivity a = openTag(2);
        List<String> texts = TestHost.texts(a.findViewById(R.id.tag_layout));
        assertEquals(List.of("全部", "消除", "棋牌"), texts);
        ListView list = a.findViewById(R.id.game_list);
        // Selecting the last row is what triggers load-more; the wait then expects 20 + 1 = 21
        // games with loadingMore cleared.
        list.setSelection(list.getCount() - 1);
        assertTrue("the page of 20 and, near its end, the last of the 21 casual games",
                TestHost.idleUntil(() -> a.games.size() == 21 && !a.loadingMore, 10000));
        assertTrue(a.noMore);

        // The chip is looked up by the plain view id 22 rather than by a resource id.
        TestHost.touch(a.findViewById(22)); // 棋牌
        assertTrue(TestHost.idleUntil(() -> !a.refreshing && !a.games.isEmpty(), 10000));
        // Every game left after filtering must have an app id above 1100, which shows the chip
        // replaced the list rather than appending to it.
        for (GameInfo g : a.games) {
            assertTrue(g.getAppName(), g.getAppId() > 1100);
        }
        assertEquals(10, a.games.size());

        TestHost.touch(a.findViewById(22));
        // This is checked at once with no wait, so a second tap on the chip that is already chosen
        // must not start a refresh at all.
        assertFalse("the chosen chip again reloads nothing", a.refreshing);
        a.onRefresh(); // a pull on the list: no newer games, none twice
        assertTrue(TestHost.idleUntil(() -> !a.refreshing, 10000));
        // The count stays at 10 after the pull, so the refresh neither added the same games again
        // nor cleared the list.
        assertEquals(10, a.games.size());
    }

    @Test
    public void aRowOpensTheTopUpPageOfItsGame() {
        GameListActivity a = openTag(3);
        ListView list = a.findViewById(R.id.game_list);
        TestHost.tapItem(list, 0);
        // The started intent is read from the application shadow, not from the activity's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("极速飞车", ((GameInfo) next.getSerializableExtra("gameinfokey")).getAppName());
    }

    @Test
    public void anotherAppsJumpShowsTheTitleItGives() {
        TestHost.initApp();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON payload carries the tag id and the title, and the title view must then show
        // exactly that one string.
        PageJumper.jumpToPage(from, null, "", PageJumper.JUMP_PAGE_TO_TYPE_GAME_LIST_ORTHER,
                "{\"tagID\":2,\"topbarTitle\":\"休闲合集\"}", "0");
        GameListActivity a = TestHost.launched(GameListActivity.class, 5000);
        assertEquals(List.of("休闲合集"), TestHost.texts(a.findViewById(R.id.title)));
    }
}
