/*
 * Covers the account page and the phone-binding screens against the stub server. Each test starts
 * logged out and logs in through TestHost or by SMS, then opens the account page and acts on it.
 * The results are checked on three sides: the client session, the cached token and the stub's
 * account records. The @After step gives player01 back its original phone, because the
 * phone-change test replaces it on the shared stub.
 */
package com.dallerio.app.ui;

import static com.dallerio.app.ui.AccountLoginTest.toastAfter;
import static com.dallerio.app.ui.AccountLoginTest.type;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** The account page and logout, binding and changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Stub account area, re-fetched before each test; read for SMS codes and account fields, and
     * written in restorePhone.
     */
    private AccountCodes accounts;

    @Before
    public void start() {
        // App reset comes before clearing the cached id and session, so every test begins with no
        // login at all.
        TestHost.freshApp();
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        accounts = StubServer.get().area(AccountCodes.class);
    }

    @After
    public void restorePhone() {
        // Runs after every test, even one that failed midway, so player01's phone is always
        // 13800000001 when the next test starts.
        accounts.findAccount("player01").put("phone", "13800000001");
    }

    /** The account center once its 300001 answer is in (the server's points replace the session's), as a user sees it loaded. */
    private static AccountActivity accountPage() {
        com.dallerio.app.model.UserInfo user = GameBoxApplication.getUserSession();
        // -1 is a marker: the page's points line reads "我的积分：-1" until the server's answer
        // replaces it, which is how the wait below knows loading finished.
        user.setPoints(-1);
        GameBoxApplication.saveUserSession(user);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Polls the page texts for up to 5000 ms until the marker line is gone.
        assertTrue(TestHost.idleUntil(() -> !TestHost.texts(account.getWindow().getDecorView()).contains("我的积分：-1"), 5000));
        return account;
    }

    @Test
    public void theAccountPageNeedsALoginShowsTheAccountAndLogsOut() {
        // Opening the page with no session only toasts and starts the login screen; launchNext
        // builds whatever activity was started.
        assertEquals("请先登录", toastAfter(() -> Robolectric.buildActivity(AccountActivity.class).setup()));
        assertEquals(LoginActivity.class, TestHost.launchNext().getClass());

        TestHost.loginAs("player01", "abc123");
        // The token is saved before logout so the stub can be asked afterwards whether that
        // session still exists.
        String token = GameBoxApplication.getCachedUserId();
        AccountActivity account = accountPage();
        List<String> shown = TestHost.texts(account.getWindow().getDecorView());
        // On this page the phone is masked to its first three and last four digits.
        assertTrue(shown.toString(), shown.contains("账号：player01") && shown.contains("手机号：138****0001"));
        assertEquals("已退出登录", toastAfter(() -> TestHost.tap(account.findViewById(R.id.account_logout))));
        assertNull(GameBoxApplication.getUserSession());
        // Logout clears the cached id to an empty string, not null, so isEmpty is the check.
        assertTrue(GameBoxApplication.getCachedUserId().isEmpty());
        // Logout must end the session on the stub too, not only on the client.
        assertNull("the server ended the session", StubServer.get().sessionUser(token));
        assertTrue(account.isFinishing());
    }

    @Test
    public void aLogoutAfterAnSmsLoginLastsOverARestart() {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        type(sms, R.id.login_phone_edit_phone, "13800000001");
        // 13800000001 belongs to an existing account, so the SMS login signs in as that account.
        assertEquals("验证码已发送.", toastAfter(() -> TestHost.tap(sms.findViewById(R.id.login_phone_verification_code))));
        type(sms, R.id.login_phone_edit_verification_code, accounts.lastSmsCode("13800000001"));
        TestHost.tap(sms.findViewById(R.id.login_btn_login));
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getUserSession() != null, 10000));
        AccountActivity account = accountPage();
        assertEquals("已退出登录", toastAfter(() -> TestHost.tap(account.findViewById(R.id.account_logout))));

        TestHost.freshStart(true); // the next start logs no one in with the stored token
        // The app is initialized again and given 1000 ms to attempt any automatic login from
        // stored data before the check.
        TestHost.initApp();
        TestHost.idleFor(1000);
        assertNull(GameBoxApplication.getUserSession());
        assertTrue(GameBoxApplication.getCachedUserId().isEmpty());
    }

    @Test
    public void aPhoneIsBoundWithItsCode() {
        // binder03 has no phone in the stub data, so the page shows the unbound text and the
        // binding screen opens in bind mode.
        TestHost.loginAs("binder03", "abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(TestHost.texts(account.getWindow().getDecorView()).contains("手机号：未绑定"));
        TestHost.tap(account.findViewById(R.id.account_phone));
        BindingPhoneActivity bind = TestHost.launched(BindingPhoneActivity.class, 10000);
        type(bind, R.id.binding_phone_edit_phone, "13800000001");
        // A number bound to another account is refused before any code is sent.
        assertEquals("该手机号已被绑定", toastAfter(() -> TestHost.tap(bind.findViewById(R.id.binding_phone_get_verification_code))));
        type(bind, R.id.binding_phone_edit_phone, "13900000033");
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(bind.findViewById(R.id.binding_phone_get_verification_code))));
        type(bind, R.id.binding_phone_edit_verification_code, accounts.lastSmsCode("13900000033"));
        assertEquals("手机绑定成功", toastAfter(() -> TestHost.tap(bind.findViewById(R.id.btn_public_topbar_complete))));
        // The new phone is checked both in the client session and in the stub's record.
        assertEquals("13900000033", GameBoxApplication.getUserSession().getPhone());
        assertEquals("13900000033", accounts.findAccount("binder03").get("phone"));
    }

    @Test
    public void theBoundPhoneIsChangedAfterItsOwnCodeIsChecked() {
        TestHost.loginAs("player01", "abc123");
        // The controller is kept so the account page can be paused and resumed after the binding
        // screen finishes.
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = page.get();
        TestHost.tap(account.findViewById(R.id.account_phone));
        BindingPhoneActivity change = TestHost.launched(BindingPhoneActivity.class, 10000);
        // The binding screen masks the phone differently from the account page: first three and
        // last two digits.
        assertEquals("已绑定手机：138******01", ((TextView) change.findViewById(R.id.binding_phone_has_binding_phone)).getText().toString());
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(change.findViewById(R.id.binding_phone_reset_get_verification_code))));
        // "000000x" is never a sent code, so the first step must reject it.
        type(change, R.id.binding_phone_reset_edit_verification_code, "000000x");
        assertEquals("验证码错误", toastAfter(() -> TestHost.tap(change.findViewById(R.id.btn_public_topbar_next))));
        // The first step takes the code sent to the old phone, 13800000001.
        type(change, R.id.binding_phone_reset_edit_verification_code, accounts.lastSmsCode("13800000001"));
        TestHost.tap(change.findViewById(R.id.btn_public_topbar_next));
        // Passing the old phone's check reveals the layout for entering a new number; this happens
        // asynchronously, hence the wait.
        assertTrue(TestHost.idleUntil(() -> change.findViewById(R.id.binding_phone_verification_layout).getVisibility() == View.VISIBLE, 10000));

        type(change, R.id.binding_phone_edit_phone, "13900000044");
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(change.findViewById(R.id.binding_phone_get_verification_code))));
        type(change, R.id.binding_phone_edit_verification_code, accounts.lastSmsCode("13900000044"));
        assertEquals("手机绑定成功", toastAfter(() -> TestHost.tap(change.findViewById(R.id.btn_public_topbar_complete))));
        assertEquals("13900000044", accounts.findAccount("player01").get("phone"));
        assertEquals("13900000044", GameBoxApplication.getUserSession().getPhone());

        // Resuming makes the page read the session again, so the new masked phone appears without
        // rebuilding it.
        page.pause().resume(); // back on the account page
        assertTrue(TestHost.texts(account.getWindow().getDecorView()).contains("手机号：139****0044"));
        TestHost.tap(account.findViewById(R.id.account_phone));
        BindingPhoneActivity again = TestHost.launched(BindingPhoneActivity.class, 10000);
        // A fresh binding screen shows the new phone, which proves the session change lasts beyond
        // the screen that made it.
        assertEquals("已绑定手机：139******44", ((TextView) again.findViewById(R.id.binding_phone_has_binding_phone)).getText().toString());
    }
}
