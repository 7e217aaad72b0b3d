/*
 * Tests the top-up screen for game 1001, played by account 20001 with 500 points. The @Before
 * method logs in and builds the GameInfo from the stub server's own game JSON, so the screen sees
 * the same fields the server would send. It then keeps the ActivityController so that tests can
 * pause and resume to force a reload of user info. Tests type an amount, tap submit, and read the
 * pay dialog through WalletPayTest.shown. Where it matters, they also read the last request the
 * stub recorded under a given code.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountCodes;
import stubserver.GameCodes;
import stubserver.Json;
import stubserver.StubServer;

/** Game top-up (RechargeActivity): user info, discount steps, promo code, submit to pay; a zero bill. */
@RunWith(RobolectricTestRunner.class)
public class GameRechargeTest {
    private RechargeActivity screen;
    /**
     * This is kept so that pause().resume() can make the screen fetch infor again after a test
     * changes the stub account.
     */
    private org.robolectric.android.controller.ActivityController<RechargeActivity> controller;

    @Before
    public void topUpPageOfAGame() throws Exception {
        TestHost.loginAs("player01", "abc123");
        StubServer server = StubServer.get();
        // The points are set on the stub account before the screen is built, so the first load
        // already sees 500.
        server.area(AccountCodes.class).account(20001).put("points", 500);
        String json = Json.write(server.resolve(GameCodes.gameInfo(server, server.find("games", "appid", 1001))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("gameinfokey", new GameInfo(new JSONObject(json)));
        controller = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        screen = controller.get();
        // Tests may only start once both the user info and the discount data have arrived, since
        // the bill depends on both.
        assertTrue(TestHost.idleUntil(() -> screen.infor != null && screen.discountData != null, 10000));
    }

    static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * This returns the newest request recorded under the code; if nothing was recorded, get(-1)
     * throws.
     */
    Map<String, Object> lastReport(String code) {
        List<Map<String, Object>> r = StubServer.get().reports(code);
        return r.get(r.size() - 1);
    }

    @Test
    public void theTitleBarStaysAboveTheGame() {
        // The short idle lets layout finish before the window positions are read.
        TestHost.idleFor(100);
        int[] title = new int[2], icon = new int[2];
        screen.findViewById(R.id.title).getLocationInWindow(title);
        screen.findViewById(R.id.game_icon).getLocationInWindow(icon);
        assertEquals(0, title[1]);
        // The icon's top must be at or below the bottom of the title bar, which sits at y 0, so
        // the two cannot overlap.
        assertTrue(screen.findViewById(R.id.title).getHeight() <= icon[1]);
    }

    @Test
    public void leaderPaysTheDiscountStepOfTheAmount() {
        assertEquals(500, screen.infor.points);
        assertEquals(2, screen.discountData.type);
        screen.amountInput.setText("98");
        // With discount type 2, an amount of 98 must show 93.10, which is 98 × 0.95; the wait
        // absorbs the text watcher's update.
        TestHost.idleUntil(() -> text(screen.findViewById(R.id.tv_final)).equals("93.10"), 5000);
        assertEquals("93.10", text(screen.findViewById(R.id.tv_final)));
        TestHost.tap(screen.findViewById(R.id.btn_submit));
        TextView bill = (TextView) WalletPayTest.shown(R.id.pay_type_list).findViewById(R.id.item_bill);
        assertTrue(bill.getText().toString().contains("93.10"));
        Map<String, Object> order = lastReport("300004");
        assertEquals("1001", order.get("appid"));
        // The order request records the game and the flag as strings, "1001" and "2", not as
        // numbers.
        assertEquals("2", order.get("flag"));
    }

    @Test
    public void aNewcomerWithoutADiscountIsAskedToShareFirst() {
        StubServer.get().area(AccountCodes.class).account(20001).put("role", 2);
        try {
            // The stub's role is changed first; pausing and resuming then reloads infor so the
            // screen sees role 2.
            controller.pause().resume();
            assertTrue(TestHost.idleUntil(() -> screen.infor.role == 2, 10000));
            screen.amountInput.setText("6");
            TestHost.tap(screen.findViewById(R.id.btn_submit));
            assertNotNull(WalletPayTest.shown(R.id.btn_dialog_share_tuancode));
        } finally {
            // The role is put back in finally so that later tests see role 1 even if an assertion
            // above fails.
            StubServer.get().area(AccountCodes.class).account(20001).put("role", 1);
        }
    }

    @Test
    public void promoCodeMustBeAnotherUsersValidCode() {
        ((TextView) screen.findViewById(R.id.edit_code)).setText("T20001");
        TestHost.tap(screen.findViewById(R.id.tv_use));
        // This is asserted with no wait, so entering the user's own code is refused without a
        // server answer. The second code below needs the wait, because the stub server decides it.
        assertEquals(screen.getString(R.string.recharge_point_pay_err_tips), WalletPayTest.tipText(WalletPayTest.shown(R.id.dialog_content)));
        ((TextView) screen.findViewById(R.id.edit_code)).setText("NOPE");
        TestHost.tap(screen.findViewById(R.id.tv_use));
        TestHost.idleUntil(() -> WalletPayTest.tipText(WalletPayTest.shown(R.id.dialog_content)).equals("推广码无效"), 10000);
        assertEquals("推广码无效", WalletPayTest.tipText(WalletPayTest.shown(R.id.dialog_content)));
    }

    @Test
    public void pointsShortOfTheBillStayWithTheUserWhileTheOrderIsUnpaid() {
        TestHost.tap(screen.findViewById(R.id.point_pay_yes));
        screen.amountInput.setText("98");
        TestHost.tap(screen.findViewById(R.id.btn_submit));
        // With points switched on, submit first shows a confirm dialog, and the pay list appears
        // only after its positive button.
        TestHost.tap(WalletPayTest.shown(R.id.btn_dialog_positive).findViewById(R.id.btn_dialog_positive));
        TextView bill = (TextView) WalletPayTest.shown(R.id.pay_type_list).findViewById(R.id.item_bill);
        // Once points apply, the expected bill for 98 falls from 93.10 to 88.10.
        assertTrue(bill.getText().toString().contains("88.10"));
        // infor is cleared so that the wait below only passes on a freshly loaded object, not on
        // the old one.
        screen.infor = null;
        controller.pause().resume();
        assertTrue(TestHost.idleUntil(() -> screen.infor != null, 10000));
        // The points are still 500, so none are taken while the order sits unpaid.
        assertEquals(500, screen.infor.points);
    }

    @Test
    public void pointsThatCoverTheBillOpenTheOrderDetail() {
        TestHost.tap(screen.findViewById(R.id.point_pay_yes));
        // An amount of 1 is small enough for points to cover in full: the detail then expects 95
        // points used and 0.00 paid.
        screen.amountInput.setText("1");
        TestHost.tap(screen.findViewById(R.id.btn_submit));
        OrderDetailActivity detail = TestHost.launched(OrderDetailActivity.class, 10000);
        assertNotNull(detail);
        assertTrue(TestHost.idleUntil(() -> text(detail.findViewById(R.id.order_detail_point)).equals("使用积分：95"), 10000));
        assertEquals("实付金额：0.00元", text(detail.findViewById(R.id.order_detail_bill)));
        assertEquals("订单已提交，去玩《星河战纪》吧", WalletPayTest.tipText(WalletPayTest.shown(R.id.dialog_content)));
        // A fully covered order skips the pay list, opens the order detail and closes the top-up
        // screen.
        assertTrue(screen.isFinishing());
    }
}
