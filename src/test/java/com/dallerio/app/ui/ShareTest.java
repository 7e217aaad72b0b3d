/*
 * Opens the share board from game 1001's detail page, taps its channels, and checks the clipboard,
 * the toasts, whether the board finishes, and the 110039 reports StubServer records. openBoard()
 * must come before tap(), because tap() reads the board's grid adapter. lastShare() returns the
 * newest report, so reading it means something only after waiting for the report count or content
 * to change.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.adapter.ShareBoardAdapter;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.share.ShareManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The share board opened from a game's detail page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Opens game 1001's detail page, taps share and returns the board once its channels show. */
    private ShareBoardActivity openBoard() throws Exception {
        TestHost.freshApp();
        GameInfo game = new GameInfo(new JSONObject("{\"appid\":1001}"));
        GameInfoActivity detail = Robolectric.buildActivity(GameInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class).putExtra("gameinfokey", game))
                .setup().get();
        // The share button is tapped only once shareModel is set; before that, the page has
        // nothing to share.
        assertTrue(TestHost.idleUntil(() -> detail.shareModel != null, 10000));
        TestHost.idleFor(600);
        detail.findViewById(R.id.btn_game_info_share).performClick();
        ShareBoardActivity board = TestHost.launched(ShareBoardActivity.class, 5000);
        assertNotNull(board);
        GridView grid = board.findViewById(R.id.share_gridview_gv);
        // Five entries are expected, the same five channel labels the first test looks for.
        assertTrue(TestHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5, 10000));
        TestHost.idleFor(600);
        return board;
    }

    private static void tap(ShareBoardActivity board, String name) {
        GridView grid = board.findViewById(R.id.share_gridview_gv);
        // Channels are found by their adapter entry names, not by a fixed position. A name that is
        // not offered fails the test.
        ShareBoardAdapter adapter = (ShareBoardAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getEntry(i).getName().equals(name)) {
                // A null view is enough here; the position and the id are both the index.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail("no channel " + name);
    }

    private static Map<String, Object> lastShare() {
        List<Map<String, Object>> shares = StubServer.get().reports("110039");
        // Null while nothing has been reported. Otherwise it is the newest report, which may be
        // left over from an earlier tap.
        return shares.isEmpty() ? null : shares.get(shares.size() - 1);
    }

    @Test
    public void copyLinkPutsTheGamesUrlOnTheClipboardAndReportsTheShare() throws Exception {
        ShareBoardActivity board = openBoard();
        assertTrue(TestHost.texts(board.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("朋友圈", "微信好友", "QQ好友", "QQ空间", "复制链接")));
        int before = StubServer.get().reports("110039").size();
        tap(board, "复制链接");
        // The test waits for the report count, and the clipboard, toast and finish checks that
        // follow come from the same tap.
        assertTrue(TestHost.idleUntil(() -> StubServer.get().reports("110039").size() > before, 5000));
        String url = board.shareInfo.getUrl();
        assertFalse(url.isEmpty());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isFinishing());
        // Copying the link reports channeltype "5" with status "0" and the copied URL.
        assertEquals("5", lastShare().get("channeltype"));
        assertEquals("0", lastShare().get("status"));
        assertEquals(url, lastShare().get("shareurl"));
    }

    @Test
    public void weChatIsNotInstalledAndQqCancelsWithoutACompletedReport() throws Exception {
        ShareBoardActivity board = openBoard();
        tap(board, "微信好友");
        assertTrue(TestHost.idleUntil(() -> "请先安装微信客户端~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(board.isFinishing());
        // Waits for a report to exist before reading it, because lastShare() returns null until
        // one arrives.
        assertTrue(TestHost.idleUntil(() -> lastShare() != null && "2".equals(lastShare().get("channeltype")), 5000));

        // A second board is opened because the first one finished after the failed tap.
        ShareBoardActivity qq = openBoard();
        tap(qq, "QQ空间");
        assertTrue(TestHost.idleUntil(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(qq.isFinishing());
        assertTrue(TestHost.idleUntil(() -> "4".equals(lastShare().get("channeltype")), 5000));
        assertEquals("a cancelled share is reported as clicked only", "0", lastShare().get("status"));
    }

    @Test
    public void anEmptyShareShowsATipAndOpensNoBoard() throws Exception {
        TestHost.freshApp();
        new ShareManager(RuntimeEnvironment.getApplication()).share(null, null);
        TestHost.idleFor(100);
        // With null share data the manager shows a tip and starts nothing.
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the record as it is.
        assertEquals("分享信息为空，请重试~", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
