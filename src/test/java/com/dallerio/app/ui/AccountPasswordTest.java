/*
 * Checks the two password paths against the stub server's account area. The forgotten-password
 * flow from LoginActivity validates the phone number, sends an SMS code, refuses a wrong code and
 * then sets a new password. The change-password screen reached from AccountActivity requires the
 * old password. Both tests change player01's stored password, so the @After method writes abc123
 * back for the other tests' logins. The AccountCodes handle is taken after freshApp in @Before.
 */
package com.dallerio.app.ui;

import static com.dallerio.app.ui.AccountLoginTest.toastAfter;
import static com.dallerio.app.ui.AccountLoginTest.type;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.AccountFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** Forgotten password, change password from AccountActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private AccountCodes accounts;

    @Before
    public void start() {
        TestHost.freshApp();
        accounts = StubServer.get().area(AccountCodes.class);
    }

    @After
    public void restorePassword() {
        // Restores the password that loginAs("player01", "abc123") elsewhere relies on, even when
        // a test fails partway.
        accounts.findAccount("player01").put("password", "abc123");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.tap(login.findViewById(R.id.login_forgot_password));
        FindPasswordActivity find = TestHost.launched(FindPasswordActivity.class, 10000);
        assertEquals("如手机号无法接收验证码，请联系客服QQ:10000", ((TextView) find.findViewById(R.id.find_password_tips)).getText().toString());
        // A seven-digit number must be refused with the eleven-digit error on the phone field,
        // before any code is sent.
        type(find, R.id.find_password_edit_phone, "1380000");
        TestHost.tap(find.findViewById(R.id.find_password_get_verification_code));
        assertEquals("请输入11位手机号码", ((TextView) find.findViewById(R.id.find_password_edit_phone)).getError().toString());
        type(find, R.id.find_password_edit_phone, "13800000001");
        assertEquals("验证码已发送，请注意查收",
                toastAfter(() -> TestHost.tap(find.findViewById(R.id.find_password_get_verification_code))));
        // While the countdown runs, the send-code button is disabled, so a second code cannot be
        // requested.
        assertFalse("the countdown holds the button", find.findViewById(R.id.find_password_get_verification_code).isEnabled());

        type(find, R.id.find_password_edit_verification_code, "999999x");
        assertEquals("验证码错误", toastAfter(() -> TestHost.tap(find.findViewById(R.id.btn_public_topbar_next))));
        // The correct code is the one the stub server last recorded for this phone.
        type(find, R.id.find_password_edit_verification_code, accounts.lastSmsCode("13800000001"));
        TestHost.tap(find.findViewById(R.id.btn_public_topbar_next));
        // The reset layout becomes visible only after the code has been accepted.
        assertTrue(TestHost.idleUntil(() -> find.findViewById(R.id.find_password_reset_layout).getVisibility() == View.VISIBLE, 10000));
        type(find, R.id.find_password_edit_password, "newpass1");
        type(find, R.id.find_password_edit_confirm_password, "newpass1");
        assertEquals("设置密码成功，请重新登录",
                toastAfter(() -> TestHost.tap(find.findViewById(R.id.btn_public_topbar_complete))));
        assertTrue(find.isFinishing());

        // Logging in with the new password shows the server stored it.
        assertEquals("player01", TestHost.loginAs("player01", "newpass1").getUserName());
    }

    @Test
    public void theAccountPageChangesThePasswordKnowingTheOldOne() {
        TestHost.loginAs("player01", "abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestHost.tap(account.findViewById(R.id.account_password));
        ResetPasswordActivity change = TestHost.launched(ResetPasswordActivity.class, 10000);
        // The old password differs from abc123 in its last digit, which is enough to be refused.
        type(change, R.id.change_password_edit_password, "abc124");
        type(change, R.id.change_password_edit_new_password, "changed9");
        type(change, R.id.change_password_edit_confirm_new_password, "changed9");
        assertEquals("原密码错误", toastAfter(() -> TestHost.tap(change.findViewById(R.id.change_password_btn_submit))));

        type(change, R.id.change_password_edit_password, "abc123");
        assertEquals("修改成功", toastAfter(() -> TestHost.tap(change.findViewById(R.id.change_password_btn_submit))));
        // The server's record and the locally saved AccountFile must both hold the new password.
        assertEquals("changed9", accounts.findAccount("player01").get("password"));
        assertEquals("changed9", new AccountFile(change).readAccountInfo().PassWord);
        // The screen finishes on its own after the success toast.
        assertTrue(TestHost.idleUntil(change::isFinishing, 10000));
    }
}
