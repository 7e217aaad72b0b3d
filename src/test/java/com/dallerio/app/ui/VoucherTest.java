/*
 * Logs in through TestHost, opens the voucher list from the Mine tab, and walks from it to the
 * expired list and to each voucher's detail, checking the shown texts against what StubServer
 * serves. texts() gathers every text in a window, and row() maps a title to its list position, so
 * taps and status checks find vouchers by title. The first test depends on its order: receiving in
 * the detail must follow opening the list, because the list checked afterwards is the one already
 * on screen.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.Voucher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The voucher list split into usable and expired, the detail, receiving and the list's update. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    static List<String> texts(Activity a) {
        // Reads the whole window, so a text counts wherever it shows, in the top bar or in a row.
        return TestHost.texts(a.getWindow().getDecorView());
    }

    @Test
    public void listSplitsExpiredAndReceivingInTheDetailUpdatesTheList() {
        TestHost.loginAs("player01", "abc123");
        TicketListActivity list = TestHost.openFromMine(R.id.mine_item_ticket, TicketListActivity.class);
        assertTrue(TestHost.idleUntil(() -> texts(list).contains("星河战纪10元代金券"), 8000));
        assertTrue(texts(list).containsAll(List.of("我的代金券", "10", "领取", "三国群英志5元代金券")));
        // The expired voucher stays out of the usable list, and further down the usable one stays
        // out of the expired list.
        assertFalse(texts(list).contains("极速飞车8元代金券"));

        TestHost.tap(list.findViewById(R.id.footer_ticket_list_btn));
        TicketExpiredListActivity expired = TestHost.launched(TicketExpiredListActivity.class, 5000);
        assertTrue(texts(expired).containsAll(List.of("过期代金券", "极速飞车8元代金券", "未领取")));
        assertFalse(texts(expired).contains("星河战纪10元代金券"));
        ListView expiredRows = expired.findViewById(R.id.ticket_list);
        TestHost.tapItem(expiredRows, row(expiredRows, "极速飞车8元代金券"));
        TicketInfoActivity old = TestHost.launched(TicketInfoActivity.class, 5000);
        assertTrue(TestHost.idleUntil(() -> old.findViewById(R.id.item_status).getVisibility() == View.VISIBLE, 8000));
        assertTrue(texts(old).containsAll(List.of("极速飞车8元代金券", "未领取")));
        // GONE rather than INVISIBLE, so the receive area takes no space for an expired voucher.
        assertEquals("an expired voucher offers no 立即领取", View.GONE, old.findViewById(R.id.item_receive_layout).getVisibility());

        ListView rows = list.findViewById(R.id.ticket_list);
        TestHost.tapItem(rows, row(rows, "星河战纪10元代金券"));
        TicketInfoActivity info = TestHost.launched(TicketInfoActivity.class, 5000);
        View receive = info.findViewById(R.id.item_receive_layout);
        assertTrue(TestHost.idleUntil(() -> receive.getVisibility() == View.VISIBLE, 8000));
        assertTrue(texts(info).toString(), texts(info).containsAll(List.of("星河战纪10元代金券", "2027-01-31")));
        TestHost.tap(receive);
        assertTrue(TestHost.idleUntil(() -> info.findViewById(R.id.item_receive_success_layout).getVisibility() == View.VISIBLE
                && receive.getVisibility() == View.GONE, 8000));

        // the detail's broadcast has the list ask again: the server now lists it as received
        assertTrue(TestHost.idleUntil(() -> ((Voucher) rows.getAdapter().getItem(row(rows, "星河战纪10元代金券"))).getStatus() == 1
                && texts(list).contains("已领取"), 8000));
    }

    @Test
    public void aVoucherFromAPushShowsAndIsReceived() {
        TestHost.loginAs("player01", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // These jump arguments are expected to start TicketInfoActivity for the voucher the server
        // returns, with no list in between.
        PageJumper.jumpToPage(from, null, "", 15, "1002,3003", "0");
        TicketInfoActivity info = TestHost.launched(TicketInfoActivity.class, 5000);
        View receive = info.findViewById(R.id.item_receive_layout);
        assertTrue(TestHost.idleUntil(() -> texts(info).contains("萌宠消消乐20元代金券") && receive.getVisibility() == View.VISIBLE, 8000));
        assertTrue(texts(info).toString(), texts(info).containsAll(List.of("20", "2027-03-31")));
        TestHost.tap(receive);
        assertTrue(TestHost.idleUntil(() -> info.findViewById(R.id.item_receive_success_layout).getVisibility() == View.VISIBLE
                && receive.getVisibility() == View.GONE, 8000));
    }

    /** The row of a voucher (after the list's header row). */
    static int row(ListView rows, String title) {
        // Index 0 and the last index are never compared. With 6 adapter entries only 1 to 4 are
        // checked, and a title found nowhere else throws an AssertionError that names it.
        for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
            if (title.equals(((Voucher) rows.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void vouchersNeedALogin() {
        TestHost.initApp();
        GameBoxApplication.clearCachedUserId();
        // Reset so the wait below ends on a toast from opening the list, not on one left from
        // earlier.
        ShadowToast.reset();
        TicketListActivity list = TestHost.openFromMine(R.id.mine_item_ticket, TicketListActivity.class);
        assertNotNull(list);
        // The wait's result is ignored; the next assertion reports a missing or wrong toast with
        // its text.
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(list.getString(R.string.tips_please_login), ShadowToast.getTextOfLatestToast());
        // Without a user the list starts LoginActivity, which is read from the list activity's own
        // record of starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
