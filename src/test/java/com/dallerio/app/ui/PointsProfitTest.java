/*
 * Logs in before each test and sets the stub account 20001 to 320 points. The tests then exercise
 * the points tab of MainActivity and the profit, member, cash-out, record, order, team-code, share
 * and outside-payment screens. The helpers wait for a list page to arrive, read a row's status
 * once it is drawn, and tap a view and then wait for the activity it opens. State changed on the
 * stub server outlives a test, so a changed role is put back in finally, and the points are reset
 * before every test.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.entity.Order;
import com.dallerio.app.model.entity.PresentRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** The points tab, profits, cash-out, its records, members, orders, the team code, outside payment. */
@RunWith(RobolectricTestRunner.class)
public class PointsProfitTest {

    @Before
    public void leaderWithPoints() {
        TestHost.loginAs("player01", "abc123");
        // The points are reset to 320 before every test, because the cash-out test lowers them by
        // 100 to 220.
        StubServer.get().area(AccountCodes.class).account(20001).put("points", 320);
    }

    static String text(Activity a, int id) {
        // This assumes the view with that id is a TextView; any other view makes the cast fail.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list screen shows once its page has come. */
    static ListView rows(Activity a, int atLeast) {
        // Every list screen tested here uses the same list id, order_list.
        ListView list = a.findViewById(R.id.order_list);
        // The adapter may hold more than order rows, as the order test shows, so atLeast is a
        // lower bound.
        assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() >= atLeast, 10000));
        return list;
    }

    /** The state a row of a list shows once it is drawn. */
    static String status(ListView list, int position) {
        TestHost.idleFor(300);
        // getChildAt takes an index among the rows on screen. For example, position 5 with the
        // first visible row at 3 is child 2. A row that is not on screen gives null.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.item_status)).getText().toString();
    }

    static <T extends Activity> T after(View tap, Class<T> type) {
        // The tap comes before the launched check, which gives the new screen up to 5 seconds to
        // appear.
        TestHost.tap(tap);
        T a = TestHost.launched(type, 5000);
        assertNotNull(type.getSimpleName() + " opens", a);
        return a;
    }

    @Test
    public void pointsTabShowsTheLeadersAccountAndOpensProfitsAndMembers() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_item_3).performClick();
        // The points view exists only once the tab's page has been built, so it is checked for
        // null before its text.
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.integral_module_integral) != null
                && "320".equals(text(main, R.id.integral_module_integral)), 10000));
        assertEquals("T20001", text(main, R.id.module_code));
        assertEquals(View.VISIBLE, main.findViewById(R.id.module_mymember).getVisibility());

        TestHost.tap(main.findViewById(R.id.module_copy_btn));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T20001", clip.getText().toString());

        ProfitListActivity profits = after(main.findViewById(R.id.integral_module_income_btn), ProfitListActivity.class);
        assertTrue(TestHost.texts(rows(profits, 2)).contains("新手玩家"));
        MyMembersActivity members = after(main.findViewById(R.id.module_mymember), MyMembersActivity.class);
        assertTrue(TestHost.texts(rows(members, 2)).contains("小鱼"));

        // A newcomer (role 2) sees the tips and no members.
        StubServer.get().area(AccountCodes.class).account(20001).put("role", 2);
        try {
            // Pausing and resuming makes the tab load the account again, now with role 2.
            controller.pause().resume();
            assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.module_mymember).getVisibility() == View.GONE, 10000));
            assertEquals(View.VISIBLE, main.findViewById(R.id.integral_module_integral_tips).getVisibility());
        } finally {
            // The role is put back to 1 even if an assertion fails, since the stub account
            // outlives this test.
            StubServer.get().area(AccountCodes.class).account(20001).put("role", 1);
        }
    }

    @Test
    public void cashOutNeedsTheSmsCodeThenShowsTheResultAndTheRecord() {
        ProfitToCashActivity cash = Robolectric.buildActivity(ProfitToCashActivity.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> "100".equals(text(cash, R.id.point_to_cash_num)), 10000));
        assertEquals("100积分可提现1元", text(cash, R.id.tx_change_to_cash));
        ((TextView) cash.findViewById(R.id.edt_alipay_account)).setText("player01@example.com");
        ((TextView) cash.findViewById(R.id.edt_alipay_name)).setText("张三");
        ((TextView) cash.findViewById(R.id.edt_ums_code)).setText("000000x");
        // A wrong code is rejected with a toast, before the stub server has sent any code.
        assertEquals("验证码错误", WalletTest.toastAfter(() -> TestHost.tap(cash.findViewById(R.id.submit))));

        AccountCodes accounts = StubServer.get().area(AccountCodes.class);
        // Tapping this asks for an SMS code. The stub server keeps the last code sent to each
        // phone number, and the test then types that code in.
        TestHost.tap(cash.findViewById(R.id.input_tip));
        assertTrue(TestHost.idleUntil(() -> accounts.lastSmsCode("13800000001") != null, 10000));
        ((TextView) cash.findViewById(R.id.edt_ums_code)).setText(accounts.lastSmsCode("13800000001"));
        TestHost.tap(cash.findViewById(R.id.submit));
        // The wait's result is ignored; if nothing is started, the next line fails when it reads
        // the missing intent.
        TestHost.idleUntil(() -> shadowOf(cash).peekNextStartedActivityForResult() != null, 10000);
        Intent result = shadowOf(cash).getNextStartedActivityForResult().intent;
        assertEquals(ProfitToCashResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is built by hand from the intent the cash-out screen started for a
        // result.
        Activity done = Robolectric.buildActivity(ProfitToCashResultActivity.class, result).setup().get();
        assertTrue(TestHost.texts(done.getWindow().getDecorView()).contains(done.getString(R.string.profit_apply_title)));
        // The points drop from 320 to 220, since 100 were cashed out.
        assertEquals(220, ((Number) accounts.account(20001).get("points")).intValue());
        assertEquals("31.00", accounts.account(20001).get("expense"));

        PresentRecordActivity records = Robolectric.buildActivity(PresentRecordActivity.class).setup().get();
        ListView list = rows(records, 1);
        PresentRecordBean first = (PresentRecordBean) list.getAdapter().getItem(0);
        assertEquals(100, first.points);
        assertEquals(100, first.bill);
        assertEquals(1, first.status);
        // The first record's status, 1, is shown as 处理中.
        assertEquals("处理中", status(list, 0));
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(list).contains("100积分"), 2000));
    }

    @Test
    public void ordersListOpensTheOrderDetail() {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = rows(orders, 1);
        int last = list.getAdapter().getCount() - 1;
        // The scan goes back from the end past rows that are not orders. If there are no orders at
        // all, the index goes below zero and getItem throws.
        while (!(list.getAdapter().getItem(last) instanceof Order)) {
            last--;
        }
        assertEquals("800002", ((Order) list.getAdapter().getItem(last)).id);
        assertTrue(TestHost.texts(list).contains("游戏币：600"));
        // The last order's status is read from its drawn row, which assumes that row is on screen.
        assertEquals("支付成功", status(list, last));
        TestHost.idleFor(600);
        // The arguments are the list, the position and a row id, which is 0 here.
        list.performItemClick(list, last, 0);
        OrderDetailActivity detail = TestHost.launched(OrderDetailActivity.class, 5000);
        // The detail loads later, so the test waits for the paid amount, 4.50, which differs from
        // the order amount, 6.00.
        assertTrue(TestHost.idleUntil(() -> text(detail, R.id.order_detail_bill).equals("实付金额：4.50元"), 10000));
        assertEquals("订单金额：6.00元", text(detail, R.id.order_detail_cbill));
    }

    @Test
    public void teamCodePageShowsAndCopiesTheCodeAndShares() {
        MyTuanCodeActivity page = Robolectric.buildActivity(MyTuanCodeActivity.class).setup().get();
        TextView code = page.findViewById(R.id.my_tuan_code_input);
        // The team code is shown as soon as setup is done, without any wait.
        assertEquals("T20001", code.getText().toString());
        // A long press copies the code to the clipboard.
        code.performLongClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T20001", clip.getText().toString());
        TestHost.idleFor(600);
        TestHost.tap(page.findViewById(R.id.my_tuan_code_share));
        // Sharing opens the share board screen, which is given up to 10 seconds to appear.
        ShareBoardActivity board = TestHost.launched(ShareBoardActivity.class, 10000);
        assertNotNull(board);
    }

    @Test
    public void outsidePaymentOrdersTheBillOfItsCaller() {
        // The caller sends the bill as the int 30, an activity id of 7 and an extend text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutsidePaymentActivity.class)
                .putExtra("paymentbillkey", 30).putExtra("paymentactidkey", 7).putExtra("paymentextendkey", "活动");
        Robolectric.buildActivity(OutsidePaymentActivity.class, intent).setup();
        assertNotNull(WalletPayTest.shown(R.id.pay_type_list));
        // The order placed through the pay screen carries the caller's bill, 30, which arrives as
        // a string.
        assertEquals("30", WalletPayTest.lastOrder().get("bill"));
    }
}
