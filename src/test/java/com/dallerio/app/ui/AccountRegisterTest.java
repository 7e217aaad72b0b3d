/*
 * Drives the three registration flows through real activities against the stub server: phone
 * registration with an SMS code, username registration that must pass a web captcha, and replacing
 * a server-set initial password. Each test reads what the user could not see, such as sent SMS
 * codes and stored account fields, from the stub's account area. It then checks both the client
 * session and the stub's records. The @Before step resets the app and clears any cached login, so
 * every test starts logged out.
 */
package com.dallerio.app.ui;

import static com.dallerio.app.ui.AccountLoginTest.toastAfter;
import static com.dallerio.app.ui.AccountLoginTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.AccountFile;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountCodes;
import stubserver.StubServer;

/** Phone registration, registration with a captcha, the password after phone registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /**
     * Stub account area, fetched again before each test; it yields the last SMS code sent to a
     * number and the stored fields of an account.
     */
    private AccountCodes accounts;

    @Before
    public void loggedOut() {
        // The app is reset first and only then are the cached user id and session cleared, so
        // nothing left over from a previous test logs anyone in.
        TestHost.freshApp();
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        accounts = StubServer.get().area(AccountCodes.class);
    }

    @Test
    public void phoneRegistrationVerifiesTheCodeThenSetsNameAndPassword() {
        PhoneRegisterActivity reg = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        type(reg, R.id.register_phone_edit_phone, "13800000001");
        // 13800000001 is already an account's phone in the stub data, so asking for a code is
        // refused before any SMS is sent.
        assertEquals("该手机号已注册", toastAfter(() -> TestHost.tap(reg.findViewById(R.id.register_phone_get_verification_code))));
        type(reg, R.id.register_phone_edit_phone, "13900000042");
        assertEquals("验证码已发送.", toastAfter(() -> TestHost.tap(reg.findViewById(R.id.register_phone_get_verification_code))));
        // No code has been typed yet, so registering is refused locally even though a code was
        // sent.
        assertEquals("请输入正确的手机号码和验证码", toastAfter(() -> TestHost.tap(reg.findViewById(R.id.phone_reg_btn))));
        // The code is read from the stub instead of a real SMS and is only valid for the number it
        // was sent to.
        type(reg, R.id.register_phone_edit_verification_code, accounts.lastSmsCode("13900000042"));
        TestHost.tap(reg.findViewById(R.id.phone_reg_btn));

        // Registration hands over to the set-password screen asynchronously; launched waits up to
        // 10000 ms for that activity to start.
        RegisterSetPswActivity set = TestHost.launched(RegisterSetPswActivity.class, 10000);
        // The name field is prefilled as "u" plus the phone, here "u13900000042", and the next
        // step overwrites it.
        assertEquals("u13900000042", ((TextView) set.findViewById(R.id.yt_custom_dialog_1_et)).getText().toString());
        type(set, R.id.yt_custom_dialog_1_et, "phonegamer");
        type(set, R.id.yt_custom_dialog_2_et, "pw123456");
        set.findViewById(R.id.btn_register_tv).performClick();
        // Login after setting the password happens off the main flow, so the test idles until a
        // session appears instead of asserting at once.
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getUserSession() != null, 10000));
        assertEquals("phonegamer", GameBoxApplication.getUserSession().getUserName());
        assertEquals("13900000042", GameBoxApplication.getUserSession().getPhone());
        // The stub keeps the password exactly as typed, which proves the set-password request
        // reached the server.
        assertEquals("pw123456", accounts.findAccount("phonegamer").get("password"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void usernameRegistrationAsksForTheCaptchaOfTheWebPage() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_edit_username, "captcha_fan");
        type(reg, R.id.register_edit_password, "secret77");
        // The confirmation differs by one character, so the tap must set a field error and send
        // nothing.
        type(reg, R.id.register_edit_confirm_password, "secret78");
        TestHost.tap(reg.findViewById(R.id.login_btn_regist));
        assertNotNull(((TextView) reg.findViewById(R.id.register_edit_confirm_password)).getError());
        type(reg, R.id.register_edit_confirm_password, "secret77");
        // With matching passwords the activity asks for a captcha and opens the popup instead of
        // registering.
        assertEquals("请输入验证码", toastAfter(() -> TestHost.tap(reg.findViewById(R.id.login_btn_regist))));

        RegisterVerficationCodePopupActivity popup = TestHost.launched(RegisterVerficationCodePopupActivity.class, 10000);
        // The drawable is kept by reference so the wait below can tell when the loaded captcha
        // image replaces it.
        android.graphics.drawable.Drawable placeholder = popup.validCodeImage.getDrawable();
        popup.findViewById(R.id.popup_validcode).performClick();
        assertTrue("the captcha image loads", TestHost.idleUntil(() -> popup.validCodeImage.getDrawable() != placeholder, 10000));
        WebView web = popup.findViewById(R.id.giftpack_receive_web);
        // What the web view does with the server's captcha page: show it, send the answer, follow the result.
        String page = shadowOf(web).getLastLoadedUrl();
        // The captcha answer is the digit run inside the first bold tag of the page.
        Matcher captcha = Pattern.compile("<b>(\\d+)</b>").matcher(fetch(page));
        assertTrue(captcha.find());
        // Sending the answer as a query parameter returns a page whose link uses the app.validate
        // host that the popup's client intercepts.
        Matcher done = Pattern.compile("href=\"(http://app\\.validate/[^\"]+)\"").matcher(fetch(page + "&answer=" + captcha.group(1)));
        assertTrue(done.find());
        // The link is passed to the popup's WebViewClient as if the user had tapped it, which is
        // how the popup learns the captcha passed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.group(1));
        popup.findViewById(R.id.popup_btn_submit).performClick();

        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getUserSession() != null, 10000));
        assertEquals("captcha_fan", GameBoxApplication.getUserSession().getUserName());
        // Successful registration also writes the password to the local account file.
        assertEquals("secret77", new AccountFile(reg).readAccountInfo().PassWord);
        RegisterSuccessActivity success = TestHost.launched(RegisterSuccessActivity.class, 10000);
        // The success screen offers to bind a phone now; the started intent is read from that
        // activity's shadow.
        TestHost.tap(success.findViewById(R.id.register_success_binding_now));
        assertEquals(BindingPhoneActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRegisteredUserSetsTheirOwnPasswordInPlaceOfTheServersOne() {
        // player01's initial password is abc123, so the extra below holds a wrong one first.
        TestHost.loginAs("player01", "abc123");
        Intent intent = new Intent().putExtra("regioncode", "0").putExtra("initPwd", "nottheone");
        Activity set = Robolectric.buildActivity(SettingRegisterPwdActivity.class,
                intent.setClass(GameBoxApplication.getInstance(), SettingRegisterPwdActivity.class)).setup().get();
        // The page shows the account phone masked to its first three and last two digits.
        assertTrue(TestHost.texts(set.getWindow().getDecorView()).toString().contains("138******01"));
        type(set, R.id.activity_setting_login_edit_password_et, "fresh999");
        type(set, R.id.activity_setting_login_edit_confirm_password_et, "fresh999");
        // The typed passwords match, but the page checks its initPwd extra against the server and
        // refuses.
        assertEquals("初始密码错误", toastAfter(() -> TestHost.tap(set.findViewById(R.id.activity_setting_login_open_btn_tv))));

        // The same intent, already pointed at the activity class, is reused with the correct
        // initial password.
        intent.putExtra("initPwd", "abc123");
        Activity again = Robolectric.buildActivity(SettingRegisterPwdActivity.class, intent).setup().get();
        type(again, R.id.activity_setting_login_edit_password_et, "fresh999");
        type(again, R.id.activity_setting_login_edit_confirm_password_et, "fresh999");
        try {
            TestHost.tap(again.findViewById(R.id.activity_setting_login_open_btn_tv));
            assertTrue(TestHost.idleUntil(again::isFinishing, 10000));
            assertEquals("fresh999", accounts.findAccount("player01").get("password"));
            // After the change the local account file stores the phone number as the account name.
            assertEquals("13800000001", new AccountFile(again).readAccountInfo().Account);
        } finally {
            // The stub's password is put back whether or not the assertions passed, so later
            // logins as player01 with abc123 keep working.
            accounts.findAccount("player01").put("password", "abc123");
        }
    }

    /**
     * Reads the whole response body as UTF-8; the stream is closed by try-with-resources and any
     * I/O error fails the calling test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
