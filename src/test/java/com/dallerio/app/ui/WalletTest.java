/*
 * Drives the wallet screens under Robolectric: the wallet page with its balance and notice, the
 * transaction list and its detail, opening, changing and closing the pay password, and the first
 * step of finding a lost pay password. Each test logs in through TestHost, builds an activity, and
 * waits with TestHost.idleUntil for answers that arrive later before it asserts on views, toasts
 * or the next started intent. The pay-password test must run its steps in order. The password
 * opened in the first step is the old one the change step must match, and the new one is what the
 * close step uses. SMS codes are read back from StubServer's AccountCodes after the app has asked
 * for one.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** The wallet, its transactions and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Reads a view's text by id. It throws ClassCastException if the view is not a TextView, and
     * NullPointerException if the id is not in the activity's layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first toast shown by the action, or null if none shows before idleUntil gives
     * up.
     */
    static String toastAfter(Runnable action) {
        // Clears recorded toasts first so that a toast from an earlier step can't end the wait or
        // be returned as this action's toast.
        ShadowToast.reset();
        action.run();
        // The result of idleUntil is ignored here. A timeout shows up as a null return, which then
        // fails the caller's assertEquals.
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next activity start recorded by Robolectric. Each call consumes one start, and the
     * call gives null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void walletShowsBalanceAndNoticeAndLeadsToRecordsAndRecharge() {
        // The session must exist before the wallet is built, since a logged-out user is sent to
        // log in (see the next test).
        TestHost.loginAs("player01", "abc123");
        WalletInfoActivity wallet = Robolectric.buildActivity(WalletInfoActivity.class).setup().get();
        // The balance is filled in after setup, so the test polls for it instead of reading it at
        // once.
        assertTrue(TestHost.idleUntil(() -> text(wallet, R.id.wallet_ecoin_balance).equals("25.50"), 10000));
        assertEquals("充值满100元享98折，满500元享95折", text(wallet, R.id.wallet_speaker));
        // Tapping the notice line is expected to start the amount chooser, not the records screen.
        TestHost.tap(wallet.findViewById(R.id.wallet_speaker));
        assertEquals(ChooseAmountActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestHost.tap(wallet.findViewById(R.id.btn_check_record));
        Intent records = nextStarted();
        assertEquals(TransactionListActivity.class.getName(), records.getComponent().getClassName());
        // The default of 0 in getIntExtra makes this fail if the records button starts the list
        // without a TransactionTypeKey, not only if it passes the wrong type.
        assertEquals(1, records.getIntExtra("TransactionTypeKey", 0));
    }

    @Test
    public void walletAsksALoggedOutUserToLogIn() {
        // The app is set up first and the cached user id and session are cleared afterwards, so
        // the wallet is built with no user.
        TestHost.initApp();
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        // The login toast is shown while the activity is being set up, so the build itself is the
        // action watched for a toast.
        String toast = toastAfter(() -> Robolectric.buildActivity(WalletInfoActivity.class).setup());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_please_login), toast);
        // Besides the toast, the wallet must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void transactionListOpensTheDetailOfARow() {
        // The list needs a logged-in user, like the wallet.
        TestHost.loginAs("player01", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionListActivity.class)
                .putExtra("TransactionTypeKey", 2);
        // The list is built from an explicit intent carrying type 2, the way a caller passes
        // TransactionTypeKey, instead of the type 1 the wallet's records button sends.
        TransactionListActivity list = Robolectric.buildActivity(TransactionListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.transaction_list);
        // Waiting for more than one row shows that the rows have loaded. Row 0 is then a real
        // entry, not an empty adapter.
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getCount() > 1, 10000));
        // The adapter's items are Transaction objects, so this cast holds only while the list
        // keeps that adapter.
        Transaction first = (Transaction) rows.getAdapter().getItem(0);
        assertEquals("星河战纪", first.getTitle());
        TestHost.idleFor(600);
        // The click passes position 0 and id 0. The detail screen is expected to be started from
        // that row and is then awaited by TestHost.launched.
        rows.performItemClick(rows, 0, 0);
        TransactionInfoActivity info = TestHost.launched(TransactionInfoActivity.class, 5000);
        // The detail loads after the screen starts, so the order number is polled. The ecoin
        // amount and status are read only after it has appeared.
        assertTrue(TestHost.idleUntil(() -> text(info, R.id.item_order_num).equals("20261202100002"), 10000));
        assertEquals("-450", text(info, R.id.item_ecoin));
        assertEquals("交易成功", text(info, R.id.item_status));
    }

    @Test
    public void payPasswordOpensChangesAndClosesWithTheSmsCode() {
        TestHost.loginAs("player01", "abc123");
        PayPasswordActivity screen = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        // For a user whose pay password is not yet open, the screen is expected to reach state 1
        // once the server has answered.
        assertTrue(TestHost.idleUntil(() -> screen.state == 1, 10000));
        TestHost.tap(screen.findViewById(R.id.layout_open_status_item));
        // Tapping the open item switches at once to state 2, the opening form whose password
        // fields are filled next.
        assertEquals(2, screen.state);
        ((TextView) screen.findViewById(R.id.paypwd_opening_status_edit_password_et)).setText("246810");
        ((TextView) screen.findViewById(R.id.paypwd_opening_status_edit_confirm_password_et)).setText("246810");
        // The code is requested with both password fields already holding the same value.
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(screen.findViewById(R.id.paypwd_opening_status_get_verification_code_tv))));
        // AccountCodes is fetched once and queried after each code request, so lastSmsCode gives
        // the code for that request, not an older one.
        AccountCodes accounts = StubServer.get().area(AccountCodes.class);
        ((TextView) screen.findViewById(R.id.paypwd_opening_status_edit_verification_code_et)).setText("000000x");
        assertEquals("验证码错误", toastAfter(() -> TestHost.tap(screen.findViewById(R.id.paypwd_opening_status_open_btn_tv))));
        ((TextView) screen.findViewById(R.id.paypwd_opening_status_edit_verification_code_et)).setText(accounts.lastSmsCode("13800000001"));
        // The code read back for the account's phone number opens the pay password as 246810. The
        // change step below must give that value as the old password.
        assertEquals("支付密码功能开启成功", toastAfter(() -> TestHost.tap(screen.findViewById(R.id.paypwd_opening_status_open_btn_tv))));

        // Change: the old password must match.
        PayPasswordActivity again = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        // A new screen for the same user must now settle in state 3, whose views are the modify
        // form.
        assertTrue(TestHost.idleUntil(() -> again.state == 3, 10000));
        ((TextView) again.findViewById(R.id.paypwd_modify_status_edit_old_password_et)).setText("999999");
        ((TextView) again.findViewById(R.id.paypwd_modify_status_edit_new_password_et)).setText("135790");
        ((TextView) again.findViewById(R.id.paypwd_modify_status_edit_confirm_new_password_et)).setText("135790");
        // An old password that does not match must be refused before the right one is tried on the
        // same form.
        assertEquals("原支付密码错误", toastAfter(() -> TestHost.tap(again.findViewById(R.id.paypwd_modify_status_modify_btn_tv))));
        ((TextView) again.findViewById(R.id.paypwd_modify_status_edit_old_password_et)).setText("246810");
        // The change succeeds and makes 135790 the password that the close step enters.
        assertEquals("修改支付密码成功", toastAfter(() -> TestHost.tap(again.findViewById(R.id.paypwd_modify_status_modify_btn_tv))));

        // Close with the new password and a new code.
        PayPasswordActivity close = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> close.state == 3, 10000));
        // The close link switches the screen to the close form, whose password and code fields are
        // filled next.
        TestHost.tap(close.findViewById(R.id.paypwd_modify_status_close_tv));
        ((TextView) close.findViewById(R.id.paypwd_close_status_edit_password_et)).setText("135790");
        // Closing needs a fresh SMS code, so one is requested and read back after the toast.
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(close.findViewById(R.id.paypwd_close_status_get_verification_code_tv))));
        ((TextView) close.findViewById(R.id.paypwd_close_status_edit_verification_code_et)).setText(accounts.lastSmsCode("13800000001"));
        // Uses the new password 135790 with the newest code, so this passes only if the change
        // step took effect.
        assertEquals("支付密码功能已关闭", toastAfter(() -> TestHost.tap(close.findViewById(R.id.paypwd_close_status_open_btn_tv))));
    }

    @Test
    public void findPayPasswordChecksTheSmsCodeBeforeTheResetStep() {
        TestHost.loginAs("player01", "abc123");
        FindPayPasswordActivity find = Robolectric.buildActivity(FindPayPasswordActivity.class).setup().get();
        // Fetched before the request, but queried only after it, so lastSmsCode still returns the
        // code sent for this request.
        AccountCodes accounts = StubServer.get().area(AccountCodes.class);
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(find.findViewById(R.id.find_pay_password_get_verification_code))));
        ((TextView) find.findViewById(R.id.find_pay_password_edit_verification_code)).setText("000000x");
        // A wrong code must be refused with a toast, and the reset step must not open.
        assertEquals("验证码错误", toastAfter(() -> TestHost.tap(find.findViewById(R.id.find_pay_password_next_btn_tv))));
        ((TextView) find.findViewById(R.id.find_pay_password_edit_verification_code)).setText(accounts.lastSmsCode("13800000001"));
        TestHost.tap(find.findViewById(R.id.find_pay_password_next_btn_tv));
        // The reset layout turning visible shows that the right code was accepted. It is polled
        // because the check answers later.
        assertTrue(TestHost.idleUntil(() -> find.findViewById(R.id.find_pay_password_reset_layout).getVisibility() == android.view.View.VISIBLE, 10000));
    }
}
