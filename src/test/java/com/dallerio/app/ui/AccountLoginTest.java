/*
 * Checks account login against the stub server's account area. It covers password login and what
 * it stores, refused input, and the real-name prompt for an uncertified user. It also covers SMS
 * login with its countdown, login again on restart from a kept session or a stored token, and
 * PageJumper logging the saved account in before opening a login-only page. Each test starts from
 * a fresh app with the cached user id cleared, so no session carries over. The static type and
 * toastAfter helpers are also imported by the other account test classes.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** Login, SMS login, auto-login on start and PageJumper's silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * The current test's application. It is the context for stored preferences and the target of
     * restart.
     */
    private GameBoxApplication app;

    @Before
    public void loggedOut() {
        app = TestHost.freshApp();
        GameBoxApplication.clearCachedUserId();
    }

    /**
     * Sets the field's text directly, without key events or focus changes.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clears recorded toasts first, so the returned text belongs to the action. If no toast
     * appears within 10 s the wait's result is ignored and null is returned, which makes the
     * caller's assertEquals fail.
     */
    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginStoresTheSessionAndTheAccount() {
        UserInfo user = TestHost.loginAs("player01", "abc123");
        assertEquals("游戏达人", user.getNickName());
        // The stub server must map the cached user id to user 20001.
        assertEquals(20001L, StubServer.get().sessionUser(GameBoxApplication.getCachedUserId()));
        Account stored = new AccountFile(app).readAccountInfo();
        assertEquals("player01", stored.Account);
        assertEquals("abc123", stored.PassWord);
    }

    @Test
    public void theTopBarStartsBelowTheStatusBar() {
        // Turns on a simulated status bar. The finally block turns it off so later tests start
        // without one.
        TestHost.statusBar(true);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TestHost.idleFor(100);
            int[] at = new int[2];
            ((View) login.findViewById(R.id.topbar_title).getParent()).getLocationInWindow(at);
            int statusBar = login.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
            assertTrue(statusBar > 0);
            // The top bar's container must start exactly at the status bar's inset. For example,
            // an inset of 24 must give a window y of 24.
            assertEquals(statusBar, at[1]);
        } finally {
            TestHost.statusBar(false);
        }
    }

    @Test
    public void loginMistakesAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit_username, "player01");
        TestHost.tap(login.findViewById(R.id.login_btn_login));
        // With an empty password the error is set on the password field itself.
        assertNotNull("an empty password is caught", ((TextView) login.findViewById(R.id.login_edit_password)).getError());

        type(login, R.id.login_edit_password, "wrong1");
        assertEquals("密码错误", toastAfter(() -> TestHost.tap(login.findViewById(R.id.login_btn_login))));
        assertNull(GameBoxApplication.getUserSession());
        // A refused login must leave neither a session nor a cached user id.
        assertTrue(GameBoxApplication.getCachedUserId().isEmpty());
    }

    @Test
    public void anUncertifiedUserIsAskedForRealNameInfo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit_username, "newbie02");
        type(login, R.id.login_edit_password, "abc123");
        TestHost.tap(login.findViewById(R.id.login_btn_login));
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(prompt.getWindow().getDecorView()).contains("根据国家相关规定，请先完成实名认证。"));
        TestHost.tap(prompt.findViewById(R.id.btn_dialog_negative));
        // The prompt's negative button must start UserInfoSetPrivateActivity for a result.
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UserInfoSetPrivateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smsLoginSendsACodeCountsDownAndLogsIn() {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        type(sms, R.id.login_phone_edit_phone, "13800000001");
        assertEquals("验证码已发送.", toastAfter(() -> sms.findViewById(R.id.login_phone_verification_code).performClick()));
        TextView send = sms.findViewById(R.id.login_phone_verification_code);
        // After the code is sent, the button's text must turn into the countdown form ending in
        // the seconds suffix.
        assertTrue(TestHost.idleUntil(() -> send.getText().toString().endsWith("秒后重新获取"), 10000));

        type(sms, R.id.login_phone_edit_verification_code, "000000x");
        assertEquals("验证码错误", toastAfter(() -> sms.findViewById(R.id.login_btn_login).performClick()));
        // Reads the code the stub server last sent to this phone number, after a wrong code has
        // been refused.
        String code = StubServer.get().area(AccountCodes.class).lastSmsCode("13800000001");
        type(sms, R.id.login_phone_edit_verification_code, code);
        sms.findViewById(R.id.login_btn_login).performClick();
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getUserSession() != null, 10000));
        assertEquals("player01", GameBoxApplication.getUserSession().getUserName());
        // SMS login must also store an access token, which a later start can use.
        assertFalse(AppPreferences.getAccessToken(app).isEmpty());
    }

    @Test
    public void aStartKeepsTheUserAndLogsInAgainWithTheStoredToken() {
        TestHost.loginAs("player01", "abc123");
        restart();
        assertEquals("player01", GameBoxApplication.getUserSession().getUserName());
        // A later start whose session has ended, with what the SMS login keeps: user name and token.
        String token = (String) StubServer.get().area(AccountCodes.class).account(20001).get("accesstoken");
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        GameBoxApplication.clearAccountCache();
        AppPreferences.saveAccessToken(app, token);
        restart();
        assertEquals("player01", GameBoxApplication.getUserSession().getUserName());
        assertEquals(20001L, StubServer.get().sessionUser(GameBoxApplication.getCachedUserId()));
    }

    @Test
    public void aStartWithAStaleTokenLeavesTheUserLoggedOut() {
        // Stores an account with a token the server does not know. The restart must leave the user
        // logged out.
        GameBoxApplication.saveStoredAccount("player01");
        AppPreferences.saveAccessToken(app, "no-such-token");
        restart();
        assertNull(GameBoxApplication.getUserSession());
        assertTrue(GameBoxApplication.getCachedUserId().isEmpty());
    }

    @Test
    public void aLoginOnlyPageLogsTheStoredAccountInSilentlyFirst() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Saves an account for PageJumper to log in with before it opens the ticket list.
        new AccountFile(main).saveAccountInfo(main, "player01", "abc123", "");
        PageJumper.jumpToPage(main, null, "", PageJumper.JUMP_PAGE_TO_TYPE_TICKET_LIST, "", "0");
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getUserSession() != null, 10000));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketListActivity.class.getName(), page.getComponent().getClassName());
    }

    /** The app's start-up requests again, as a new start runs them. */
    private void restart() {
        app.requestPrimaryWithFlag(0, false);
        // The wait's result is ignored. If the states never reach 1, the caller's assertions on
        // the session fail instead.
        TestHost.idleUntil(() -> app.getPrimaryRequestState() == 1 && app.getRegionRequestState() == 1, 10000);
    }
}
