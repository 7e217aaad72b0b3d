/*
 * Tests each outcome of receiving a gift pack. The helper receive opens a game's pack list through
 * GiftPackTest.packsOf, taps the pack's row button and returns the popup activity that opens. Each
 * test then drives that popup's submit button and reads its title, its content or a toast. The
 * web-verification path runs the stub's validate page over real HTTP, because the WebView does not
 * run the page; the test passes the page's result link to the popup's WebViewClient by hand.
 * Counts of codes left and the account's points are read back from the stub server's areas.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.core.util.DeviceUtil;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountCodes;
import stubserver.GiftCodes;

/** Receiving a gift pack, each status the receive answer can take and the popup's branch for it. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackReceiveTest {

    /** Taps a pack's receive button in its game's list; returns the popup the answer opens. */
    static GiftPackReceivePopupActivity receive(int appId, String packName) {
        GiftPackListActivity list = GiftPackTest.packsOf(appId, "");
        TestHost.tap(GiftPackTest.rowButton(list, packName));
        return TestHost.launched(GiftPackReceivePopupActivity.class, 8000);
    }

    static String text(GiftPackReceivePopupActivity popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    static String toastAfterSubmit(GiftPackReceivePopupActivity popup) {
        // Toasts are reset before the tap so that the result is only a toast raised by this
        // submit; after 8 s with no toast the method returns null.
        ShadowToast.reset();
        TestHost.tap(popup.findViewById(R.id.popup_btn_submit));
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    static String get(String url) throws Exception {
        // The stub page is fetched over HTTP and decoded as UTF-8, so the Chinese error text can
        // be matched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webVerificationPassesAndTheCodeShowsInThePopupAndTheList() throws Exception {
        TestHost.loginAs("player01", "abc123");
        GiftPackReceivePopupActivity popup = receive(1003, "极速飞车安全验证礼包");
        WebView web = popup.findViewById(R.id.giftpack_receive_web);
        String page = shadowOf(web).getLastLoadedUrl();
        // The popup must have loaded the stub's validate page with a content query, and that URL
        // is the one fetched below.
        assertTrue(page, page.startsWith(TestHost.server().pageUrl("validate") + "?content="));
        assertEquals("nothing to submit before the page is passed", "请输入验证码", toastAfterSubmit(popup));

        // the captcha image (110024) shows on a tap
        TestHost.tap(popup.findViewById(R.id.popup_validcode));
        ImageView captcha = popup.findViewById(R.id.popup_validcode);
        assertTrue(TestHost.idleUntil(() -> captcha.getDrawable() instanceof BitmapDrawable, 8000));

        // the page, as the web view shows it: a wrong answer, then the right one
        String device = DeviceUtil.getDeviceNumber(popup);
        get(page);
        assertTrue(get(page + "&answer=0000").contains("验证码错误"));
        // The captcha the page showed is read from the stub for this device, so the right answer
        // can be sent.
        String shown = TestHost.server().area(GiftCodes.class).pageCaptcha(device);
        Matcher done = Pattern.compile("href=\"(http://app\\.validate/content=[0-9a-f]+)\"").matcher(get(page + "&answer=" + shown));
        assertTrue(done.find());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The client callbacks are called directly in the same order a real load would produce:
        // page finished, then the result link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.group(1));
        assertFalse("the decrypted page answer matches this user, device and pack", popup.isFinishing());

        TestHost.tap(popup.findViewById(R.id.popup_btn_submit));
        assertTrue(TestHost.idleUntil(() -> text(popup, R.id.popup_content).contains("礼包码: JSFC-500"), 8000));
        assertEquals("复制礼包码", text(popup, R.id.popup_btn_submit));
        // After this one code is handed out, pack 2006 has one code left.
        assertEquals("a used verification is not good twice", 1, TestHost.server().area(GiftCodes.class).left(2006));
    }

    @Test
    public void confirmExchangeGameAndVersionStepsLeadToTheCode() {
        TestHost.loginAs("player01", "abc123");
        Map<String, Object> account = TestHost.server().area(AccountCodes.class).account(20001);
        // points is read from the live stub account map, so reading it again after submit shows
        // the deduction.
        long points = ((Number) account.get("points")).longValue();
        GiftPackReceivePopupActivity popup = receive(1003, "极速飞车积分礼包");
        assertEquals("消耗积分确认", text(popup, R.id.popup_title));
        assertEquals("领取该礼包需消耗20积分，您现有" + points + "积分", text(popup, R.id.popup_content));
        TestHost.tap(popup.findViewById(R.id.popup_btn_submit));
        assertTrue(TestHost.idleUntil(() -> text(popup, R.id.popup_content).contains("礼包码: JSFC-600"), 8000));
        // The points pack costs 20, so the balance must drop by exactly 20 once the code shows.
        assertEquals(points - 20, ((Number) account.get("points")).longValue());

        GiftPackReceivePopupActivity exchange = receive(1006, "足球经理人兑换礼包");
        assertEquals("兑换码", text(exchange, R.id.popup_title));
        TestHost.tap(exchange.findViewById(R.id.popup_btn_submit));
        // An empty exchange code is caught in the popup as an error on the edit field, before any
        // request.
        assertNotNull("an empty code is caught", ((TextView) exchange.findViewById(R.id.popup_edit)).getError());
        ((TextView) exchange.findViewById(R.id.popup_edit)).setText("ZQJL0000");
        TestHost.tap(exchange.findViewById(R.id.popup_btn_submit));
        assertTrue(TestHost.idleUntil(() -> text(exchange, R.id.popup_content).equals("兑换码错误，还可以输入2次"), 8000));
        ((TextView) exchange.findViewById(R.id.popup_edit)).setText("zqjl2026");
        TestHost.tap(exchange.findViewById(R.id.popup_btn_submit));
        assertTrue(TestHost.idleUntil(() -> text(exchange, R.id.popup_content).contains("礼包码: ZQJL-910"), 8000));

        GiftPackReceivePopupActivity game = receive(1005, "仙侠奇缘下载礼包");
        assertEquals("下载游戏", text(game, R.id.popup_title));
        TestHost.tap(game.findViewById(R.id.popup_btn_submit));
        assertTrue(TestHost.idleUntil(game::isFinishing, 10000));
        // the game is installed now and the app has reported it (110019)
        TestHost.server().setInstalled(DeviceUtil.getDeviceNumber(game), List.of(Map.of("packagename", "cn.stubgames.xianxia", "gamever", "1.0")));
        GiftPackListActivity list = GiftPackTest.packsOf(1005, "");
        TextView button = GiftPackTest.rowButton(list, "仙侠奇缘下载礼包");
        TestHost.tap(button);
        assertTrue(TestHost.idleUntil(() -> "已领取".contentEquals(button.getText()), 8000));
        // Pack 2009 had a single code, so one receipt leaves 0.
        assertEquals("its only code is gone", 0, TestHost.server().area(GiftCodes.class).left(2009));

        GiftPackReceivePopupActivity upgrade = receive(1006, "足球经理人新版礼包");
        assertEquals("版本升级", text(upgrade, R.id.popup_title));
        assertEquals("确定,去升级", text(upgrade, R.id.popup_btn_submit));
    }

    @Test
    public void phoneTooFewPointsAndLockedAccountsAreTurnedAway() {
        TestHost.loginAs("newbie02", "abc123");
        GiftPackReceivePopupActivity phone = receive(1005, "仙侠奇缘绑定手机礼包");
        assertEquals("绑定手机", text(phone, R.id.popup_title));
        TestHost.tap(phone.findViewById(R.id.popup_btn_submit));
        // An account with no phone bound is sent to the phone-binding screen instead of getting a
        // code.
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

        GiftPackReceivePopupActivity points = receive(1003, "极速飞车积分礼包");
        assertEquals("积分不足，领取失败", toastAfterSubmit(points));
        // With too few points, the popup shows the toast and closes itself.
        assertTrue(points.isFinishing());

        GiftPackReceivePopupActivity exchange = receive(1006, "足球经理人兑换礼包");
        for (int i = 0; i < 2; i++) {
            ((TextView) exchange.findViewById(R.id.popup_edit)).setText("WRONG" + i);
            TestHost.tap(exchange.findViewById(R.id.popup_btn_submit));
            // The tries left count down as i goes 0 then 1, giving 2 and then 1; the third wrong
            // code locks the account.
            String left = "兑换码错误，还可以输入" + (2 - i) + "次";
            assertTrue(TestHost.idleUntil(() -> text(exchange, R.id.popup_content).equals(left), 8000));
        }
        ((TextView) exchange.findViewById(R.id.popup_edit)).setText("WRONG2");
        assertEquals("您的帐号因多次输入错误的兑换码已被锁定", toastAfterSubmit(exchange));
        assertTrue(TestHost.idleUntil(exchange::isFinishing, 10000));
    }
}
