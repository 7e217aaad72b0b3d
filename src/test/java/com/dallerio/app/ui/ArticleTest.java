/*
 * Opens game 1004's detail page and follows its strategy button to the article list, which must
 * show only that game's strategies. It then opens the first row's article page and checks that the
 * page loaded.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strategy list from the detail page's related module, and the article page of one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void strategyButtonListsTheGamesArticlesAndOneOpensItsPage() throws Exception {
        // Game 1004 has a strategy in the stub data; a title from another game serves as the
        // negative check.
        GameInfoActivity detail = GameInfoTest.open(1004);
        TestHost.tap(detail.findViewById(R.id.btn_game_info_module_related_raiders));
        ArchivesListActivity list = TestHost.launched(ArchivesListActivity.class, 5000);
        ListView rows = list.findViewById(R.id.archives_list);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(rows).contains("三国群英志新手攻略"), 10000));
        // Checked after the wait above, once the list has its rows.
        assertFalse("only this game's strategies", TestHost.texts(rows).contains("极速飞车漂移技巧"));

        // Tapping row 0 opens the article page; "小编" appears only after the article body has
        // loaded.
        TestHost.tapItem(rows, 0);
        ArchivesInfoActivity page = TestHost.launched(ArchivesInfoActivity.class, 5000);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(page.getWindow().getDecorView()).contains("小编"), 10000));
        assertTrue(TestHost.texts(page.getWindow().getDecorView()).contains("三国群英志新手攻略"));
    }
}
