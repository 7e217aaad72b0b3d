/*
 * Tests game 1001's comment list, reached from its detail page. One logged-in test pages to the
 * end, likes the first comment twice and writes one comment with five stars. It then checks the
 * stub's stored score and that a second comment is refused. The other test confirms that writing
 * while logged out leads to login. Both poll for asynchronous loads and toasts, since list and
 * network work finish later.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CommentCodes;
import stubserver.StubServer;

/** The comment list from the detail page: load more, like once, write one comment with stars and text. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Waits until the first load has finished and returned rows, so callers can read comments and
     * list children at once.
     */
    private static GameCommentListActivity openList() throws Exception {
        GameInfoActivity detail = GameInfoTest.open(1001);
        TestHost.tap(detail.findViewById(R.id.all_comment_btn));
        GameCommentListActivity a = TestHost.launched(GameCommentListActivity.class, 5000);
        assertTrue(TestHost.idleUntil(() -> !a.isRefreshing && !a.comments.isEmpty(), 10000));
        return a;
    }

    /**
     * Polls for the latest toast to equal text for up to 5000 ms and returns the outcome, so
     * callers wrap it in assertTrue with their own message.
     */
    private static boolean toast(String text) {
        return TestHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void listLoadsMoreLikesOnceAndTakesOneCommentPerGame() throws Exception {
        UserInfo me = TestHost.loginAs("player01", "abc123");
        GameCommentListActivity a = openList();
        ListView list = a.findViewById(R.id.game_comment_list);
        // Selecting the last row scrolls to the end, which makes the list request the next page.
        list.setSelection(list.getCount() - 1);
        assertTrue("a page of 10, then the last 2", TestHost.idleUntil(() -> a.comments.size() == 12 && !a.isLoadingMore, 10000));

        list.setSelection(0);
        // A short idle lets the list lay out again after scrolling back, so child 0 is the first
        // comment's row.
        TestHost.idleFor(100);
        // The like count is read before tapping so the increase can be checked as exactly one.
        int goods = a.comments.get(0).getGoods();
        TestHost.tap(list.getChildAt(0).findViewById(R.id.item_like_linearlayout));
        assertTrue(TestHost.idleUntil(() -> a.comments.get(0).isClick(), 5000));
        assertEquals(goods + 1, a.comments.get(0).getGoods());
        // A second like on the same comment is refused with a toast and must not count again.
        TestHost.tap(list.getChildAt(0).findViewById(R.id.item_like_linearlayout));
        assertTrue(toast("您已经赞过"));

        TestHost.tap(a.findViewById(R.id.btn_public_topbar_write_comment));
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending an empty comment only makes the tip visible and sends nothing.
        TestHost.tap(d.findViewById(R.id.btn_dialog_negative));
        assertEquals("an empty comment is not sent", View.VISIBLE, d.findViewById(R.id.tip_number).getVisibility());
        TestHost.tap(d.findViewById(R.id.starView5));
        ((EditText) d.findViewById(R.id.dialog_content_edit_tv)).setText("舰队战很好玩");
        TestHost.tap(d.findViewById(R.id.btn_dialog_negative));
        assertTrue(toast("评论发表成功"));
        assertTrue("my comment comes first", TestHost.idleUntil(() -> !a.comments.isEmpty()
                && "舰队战很好玩".equals(a.comments.get(0).getContent()), 5000));
        // Five stars are stored as a score of 10; the value is read through Number so any numeric
        // type compares as a long.
        assertEquals(10L, ((Number) StubServer.get().area(CommentCodes.class).byUser(me.getUserId()).get(0).get("score")).longValue());

        // The server allows one comment per user per game, so a second write is refused.
        TestHost.tap(a.findViewById(R.id.btn_public_topbar_write_comment));
        assertTrue(toast("抱歉，每个游戏只可评论一次"));
    }

    @Test
    public void writingWhileLoggedOutAsksForLogin() throws Exception {
        // The app is initialized before the cached id is cleared, so the list opens with no login.
        TestHost.initApp();
        GameBoxApplication.clearCachedUserId();
        GameCommentListActivity a = openList();
        TestHost.tap(a.findViewById(R.id.btn_public_topbar_write_comment));
        assertNotNull(TestHost.launched(LoginActivity.class, 3000));
    }
}
