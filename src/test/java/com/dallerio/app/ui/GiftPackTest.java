/*
 * Tests the gift-pack screens: the gift tab of the main screen, the per-game and per-module pack
 * lists, "my gift packs", the pack detail, the home module's "more" link and the game tab's pack
 * section. The static helpers are shared with GiftPackReceiveTest. packsOf builds a game's list
 * from the same extras the app passes, rowButton finds a pack's button among the rows shown, and
 * within picks a view id inside the one section that holds a given text. Tests log in or clear the
 * user through TestHost and check the stub server's code counts before and after a receipt.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.AppGiftInfo;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.ui.fragment.GiftPackItemFragment;
import com.dallerio.app.ui.fragment.GiftPackListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GiftCodes;

/** The gift-pack tab, gift-pack lists and "my gift packs", the detail, the module list, the game-tab section. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackTest {

    static List<String> texts(Activity a) {
        // This collects every text under the decor view, so dialogs and popups in other windows
        // are not included.
        return TestHost.texts(a.getWindow().getDecorView());
    }

    static boolean shows(Activity a, String text) {
        return TestHost.idleUntil(() -> texts(a).contains(text), 8000);
    }

    /** The list of packs of one game, as the gift tab and the module list open it. */
    static GiftPackListActivity packsOf(int appId, String name) {
        // The tag, search and region extras are fixed at "0", "" and "0", so only the app id and
        // the top bar title differ.
        Intent intent = new Intent(GameBoxApplication.getInstance(), GiftPackListActivity.class)
                .putExtra("AppID", appId).putExtra("GiftPackTagName", "0").putExtra("GiftPackSearchWords", "")
                .putExtra("TopbarTitle", name).putExtra("regioncode", "0");
        return Robolectric.buildActivity(GiftPackListActivity.class, intent).setup().get();
    }

    /** The row button of a pack in a list screen. */
    static TextView rowButton(Activity a, String packName) {
        ListView list = a.findViewById(R.id.giftpack_list);
        // The wait result is ignored; if the pack never shows, the scan below fails with the
        // AssertionError listing what was shown.
        TestHost.idleUntil(() -> texts(a).contains(packName), 8000);
        // Only rows that are currently attached are scanned, so a pack scrolled out of view is
        // reported as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestHost.texts(list.getChildAt(i)).contains(packName)) {
                return list.getChildAt(i).findViewById(R.id.item_btn);
            }
        }
        throw new AssertionError(packName + " not listed: " + texts(a));
    }

    /** The view of an id inside the smallest part of the screen that shows the text. */
    static View within(View root, String text, int id) {
        View found = null;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            // Children are searched first, depth first, so the deepest subtree that holds the text
            // wins over its parents.
            for (int i = 0; i < g.getChildCount() && found == null; i++) {
                found = within(g.getChildAt(i), text, id);
            }
        }
        // If the subtree holding the text does not contain the id, null goes up and an enclosing
        // group is tried, until one contains both the text and the id.
        return found != null ? found : TestHost.texts(root).contains(text) ? root.findViewById(id) : null;
    }

    @Test
    public void giftTabPagesTheGamesWithGiftPacksAndOpensOne() {
        TestHost.initApp();
        // Pack 2011 is given today's start date, so its game's row shows a count of 1 pack added
        // today.
        TestHost.server().find("giftpacks", "giftpackid", 2011).put("startdate", java.time.LocalDate.now().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.tap(main.findViewById(R.id.main_tab_item_2));
        // a first page of 5, then the scroll loads the 6th and the last page
        assertTrue(TestHost.idleUntil(() -> texts(main).contains("没有更多了"), 10000));
        ListView list = main.findViewById(R.id.giftpack_list);
        // Seven entries are expected after the second page, which brings in the sixth game.
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(texts(main).containsAll(List.of("足球经理人", "共2个礼包", "足球经理人兑换礼包", "今日新增1个")));
        assertEquals("星河战纪", ((AppGiftInfo) list.getAdapter().getItem(0)).getAppName());

        GiftPackListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last GiftPackListFragment it finds; if there is none, the
            // onRefresh call below throws.
            tab = f instanceof GiftPackListFragment ? (GiftPackListFragment) f : tab;
        }
        tab.onRefresh();
        TestHost.idleFor(1000);
        assertEquals("a refresh with nothing newer keeps the list", 7, list.getAdapter().getCount());

        TestHost.tapItem(list, 0);
        GiftPackListActivity packs = TestHost.launched(GiftPackListActivity.class, 5000);
        assertTrue(shows(packs, "星河战纪新手礼包"));
        assertTrue(texts(packs).containsAll(List.of("星河战纪", "星河战纪公测礼包")));
        // The list opened from row 0 holds only the first game's packs, so another game's pack
        // must be absent.
        assertFalse(texts(packs).contains("萌宠消消乐周年礼包"));
    }

    @Test
    public void aModulesListShowsOnlyItsGamesPacks() {
        TestHost.initApp();
        // Only the module id is passed here, with none of the extras that packsOf sets.
        Intent intent = new Intent(GameBoxApplication.getInstance(), GiftPackListActivity.class).putExtra("GiftPackModuleID", 7);
        GiftPackListActivity module = Robolectric.buildActivity(GiftPackListActivity.class, intent).setup().get();
        assertTrue(shows(module, "仙侠奇缘下载礼包") && shows(module, "极速飞车积分礼包"));
        assertFalse(texts(module).contains("星河战纪新手礼包"));
    }

    @Test
    public void listReceivesAfterLoginAndMyGiftPacksShowsIt() {
        TestHost.initApp();
        // The cached user is cleared so that the tap below hits the not-logged-in branch.
        GameBoxApplication.clearCachedUserId();
        GiftPackListActivity packs = packsOf(1001, "星河战纪");
        ShadowToast.reset();
        TestHost.tap(rowButton(packs, "星河战纪新手礼包"));
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("receiving needs a login", LoginActivity.class.getName(),
                shadowOf(packs).getNextStartedActivity().getComponent().getClassName());
        // Receiving while logged out both starts the login screen and shows the login tip toast.
        assertEquals(packs.getString(R.string.tips_please_login), ShadowToast.getTextOfLatestToast());

        TestHost.loginAs("player01", "abc123");
        GiftCodes gifts = TestHost.server().area(GiftCodes.class);
        int left = gifts.left(2002);
        // The list is rebuilt after login, because the earlier screen was created without a user.
        packs = packsOf(1001, "星河战纪");
        TextView button = rowButton(packs, "星河战纪新手礼包");
        TestHost.tap(button);
        assertTrue(TestHost.idleUntil(() -> "已领取".contentEquals(button.getText()), 8000));
        // left is read before the tap, so exactly one code of pack 2002 must have been used.
        assertEquals("the server handed out one code", left - 1, gifts.left(2002));

        GiftPackListActivity my = TestHost.openFromMine(R.id.mine_item_giftpack, GiftPackListActivity.class);
        ListView list = my.findViewById(R.id.giftpack_list);
        assertTrue(shows(my, "我的礼包") && TestHost.idleUntil(() -> list.getAdapter().getCount() > 1, 8000));
        // Item 0 is the newest receipt; the wait for more than one item makes sure the list has
        // loaded past any header entry.
        GiftPack newest = (GiftPack) list.getAdapter().getItem(0);
        assertEquals("星河战纪新手礼包", newest.getPackName());
        assertTrue(newest.getPackCode().startsWith("XHZJ-100"));
    }

    @Test
    public void myGiftPacksWithNoneShowsItsOwnEmptyTip() {
        TestHost.loginAs("binder03", "abc123");
        GiftPackListActivity my = TestHost.openFromMine(R.id.mine_item_giftpack, GiftPackListActivity.class);
        // binder03 has received no packs, so the list's own empty view must become visible.
        assertTrue(TestHost.idleUntil(() -> my.emptyView.getVisibility() == View.VISIBLE, 8000));
        assertTrue(texts(my).contains("您还没有领取过礼包"));
    }

    @Test
    public void anotherAppsJumpHandsTheListItsTagWhosePacksShow() {
        TestHost.initApp();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageJumper.jumpToPage(from, null, "", PageJumper.JUMP_PAGE_TO_TYPE_GIFTPACK_LIST_ORTHER,
                "{\"tagID\":3,\"topbarTitle\":\"赛车竞速\"}", "0");
        GiftPackListActivity packs = TestHost.launched(GiftPackListActivity.class, 5000);
        // The jump's numeric tagID arrives as the string extra "3", which is the one the list uses
        // as its tag.
        assertEquals("3", packs.getIntent().getExtras().getString("GiftPackTagName"));
        assertTrue(shows(packs, "极速飞车积分礼包"));
        assertFalse(texts(packs).contains("仙侠奇缘下载礼包"));
    }

    @Test
    public void detailReceivesCopiesSharesAndOpensTheGame() {
        TestHost.loginAs("player01", "abc123");
        GiftPackListActivity packs = packsOf(1004, "三国群英志");
        // This is only called to wait until the list has loaded; the detail is then opened from
        // row 0.
        rowButton(packs, "三国群英志将军礼包");
        ListView list = packs.findViewById(R.id.giftpack_list);
        TestHost.tapItem(list, 0);
        GiftPackInfoActivity info = TestHost.launched(GiftPackInfoActivity.class, 5000);
        assertTrue(shows(info, "有效期：2027-01-20"));
        assertTrue(texts(info).contains("元宝x200，招募令x3"));

        TestHost.tap(info.findViewById(R.id.item_btn));
        GiftPackReceivePopupActivity popup = TestHost.launched(GiftPackReceivePopupActivity.class, 8000);
        String code = ((TextView) popup.findViewById(R.id.popup_content)).getText().toString();
        // The (?s) flag lets .* span the lines before the code, which must end in SGQY-300
        // followed by one digit.
        assertTrue(code, code.matches("(?s).*礼包码: SGQY-300\\d"));
        TestHost.tap(popup.findViewById(R.id.popup_btn_submit));
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the last 9 characters of the content, that is the SGQY-300n code
        // alone.
        assertEquals(code.substring(code.length() - 9), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // After a receipt, the detail itself shows the code section as well as the popup.
        assertEquals(View.VISIBLE, info.findViewById(R.id.giftpack_code_layout).getVisibility());
        assertEquals(code.substring(code.length() - 9), ((TextView) info.findViewById(R.id.giftpack_code_txt)).getText().toString());

        TestHost.tap(info.findViewById(R.id.btn_public_topbar_share));
        Intent share = shadowOf(info).getNextStartedActivity();
        assertEquals(ShareBoardActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the pack's name as the share title.
        assertEquals("三国群英志将军礼包", ((ShareInfo) share.getSerializableExtra("ShareInfokey")).getTitle());
        TestHost.tap(info.findViewById(R.id.giftpack_entry_gameinfo_btn));
        assertEquals(GameInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeGiftModuleMoreOpensTheModuleList() {
        TestHost.initApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(main, "礼包中心"));
        // Several home modules share the footer id, so within finds the "more" button of the
        // section titled 礼包中心 rather than the first one on screen.
        TestHost.tap(within(main.getWindow().getDecorView(), "礼包中心", R.id.home_module_footer_more));
        GameGiftPackListActivity module = TestHost.launched(GameGiftPackListActivity.class, 5000);
        assertTrue(shows(module, "三国群英志"));
        List<String> shown = texts(module);
        assertTrue(shown.containsAll(List.of("星河战纪", "萌宠消消乐")));
        assertFalse("only the module's games", shown.contains("极速飞车"));

        // Row 1 of the module list is the second game, whose packs include the one checked below.
        TestHost.tapItem(module.findViewById(R.id.giftpack_list), 1);
        GiftPackListActivity packs = TestHost.launched(GiftPackListActivity.class, 5000);
        assertTrue(shows(packs, "萌宠消消乐周年礼包"));
    }

    @Test
    public void gameTabGiftSectionReceivesIntoThePopupAndItsList() {
        TestHost.loginAs("player01", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GiftPackItemFragment section = new GiftPackItemFragment();
        // Layout id 13 is set before the fragment is added; commitNow makes its views exist before
        // rowButton searches main.
        section.setLayoutId(13);
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_tab_content, section).commitNow();
        TextView button = rowButton(main, "萌宠消消乐周年礼包");
        TestHost.tap(button);
        GiftPackReceivePopupActivity popup = TestHost.launched(GiftPackReceivePopupActivity.class, 8000);
        assertTrue(((TextView) popup.findViewById(R.id.popup_content)).getText().toString().contains("礼包码: MCXX-000"));
        // The row button changes to the received label only after the popup has shown the code, so
        // it is waited for on its own.
        assertTrue(TestHost.idleUntil(() -> "已领取".contentEquals(button.getText()), 10000));
    }
}
