/*
 * Drives SearchActivity under Robolectric with the search extras set, then reads its lists,
 * layouts, the "SearchActivity" preferences and toasts to check what a search leaves behind. The
 * steps in the first test depend on each other: history and hot words are only checked after
 * results have loaded and the box has been cleared.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;

import cn.mibetia.util.PrefsStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the home box: results with load more, history kept and cleared, hot words and the next batch. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Both extras go together. dosearch with searchwords makes the activity search as it is built,
     * so a test never types into the box.
     */
    private static SearchActivity search(String words) {
        TestHost.initApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("dosearch", true).putExtra("searchwords", words);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void resultsLoadMoreThenHistoryAndHotWordsShowWhenTheBoxIsCleared() {
        SearchActivity a = search("休闲");
        ListView results = a.findViewById(R.id.result_list);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(results).contains("萌宠消消乐"), 10000));
        // Selecting the last row scrolls the list to its end, and that asks for more results; 21
        // games are expected only after this.
        results.setSelection(results.getCount() - 1);
        assertTrue("load more brings the 21st game", TestHost.idleUntil(() -> countGames(results) == 21, 10000));

        TestHost.tap(a.findViewById(R.id.ic_edit_clear));
        assertEquals(View.VISIBLE, a.beforeSearchLayout.getVisibility());
        // The saved history string starts with the searched word, so the search was recorded
        // before the grid below is read.
        assertTrue(PrefsStore.getInstance(a, "SearchActivity").getString("searchwords", new String[] { "" }).startsWith("休闲"));
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(a.findViewById(R.id.history_search_gridView_id)).contains("休闲"), 10000));

        GridView header = a.findViewById(R.id.hot_search_gridView_header_id);
        assertTrue("the hot words load", TestHost.idleUntil(() -> header.getAdapter().getCount() == 3, 10000));
        List<String> first = TestHost.texts(header);
        TestHost.tap(a.findViewById(R.id.search_hot_change_btn));
        assertTrue("换一批 shows the next batch", TestHost.idleUntil(() -> !TestHost.texts(header).equals(first), 10000));

        TestHost.tap(a.findViewById(R.id.search_history_clear_text_id));
        // Clearing history hides its layout as INVISIBLE, which keeps its space. It also stores an
        // empty string under searchwords.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_search_layout_id).getVisibility());
        assertEquals("", PrefsStore.getInstance(a, "SearchActivity").getString("searchwords", new String[] { "" }));
    }

    /**
     * Counts only game rows, because a ListView adapter with headers or footers includes them. For
     * example, 23 entries with one header and one footer give 21 games.
     */
    private static int countGames(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void wordsWithNoGameShowTheNoResultBanner() {
        SearchActivity a = search("不存在的游戏");
        View banner = a.findViewById(R.id.header_search_no_result_layout);
        assertTrue(TestHost.idleUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void anEmptyHomeSearchBoxAsksForWords() {
        TestHost.initApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.tap(main.findViewById(R.id.btn_public_edit_search));
        // With nothing typed, the home search button shows only a toast. The wait polls the toast
        // text so the click's posted work can run first.
        assertTrue(TestHost.idleUntil(() -> "请输入搜索词~~".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
