/*
 * Pays from ChooseAmountActivity through each offered channel and checks three things: the order
 * reported to StubServer as 300004, the activity or dialog that follows, and the tip shown when
 * payment does not go through. The @Before step logs in, clears the saved channel and waits for
 * the amounts, so every test starts at the chooser. Once a channel is used it is saved, and later
 * amount taps open a pay dialog for that channel instead. Activities started for a result are run
 * by answerFromStandIn(), which hands their result back to the screen the way the system would.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.model.PayType;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Amounts and pay: order, channel choice, each channel's stand-in and its unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    /**
     * A fresh amount screen for each test; the helpers tap it and read the activities it started.
     */
    private ChooseAmountActivity screen;

    @Before
    public void amountsShown() {
        TestHost.loginAs("player01", "abc123");
        // -1 clears any saved channel, so tapping an amount opens the chooser that payWith() looks
        // for.
        AppPreferences.savePayType(RuntimeEnvironment.getApplication(), -1);
        screen = Robolectric.buildActivity(ChooseAmountActivity.class).setup().get();
        // The test waits until the first amount button has a tag before tapping any amount.
        assertTrue(TestHost.idleUntil(() -> screen.findViewById(R.id.item_large_btn_amount_1).getTag() != null, 10000));
    }

    /** The last order 300004 made on the server. */
    static Map<String, Object> lastOrder() {
        List<Map<String, Object>> r = StubServer.get().reports("300004");
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    /** Waits for the latest dialog to be showing and to hold a view of the id. */
    static Dialog shown(int id) {
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        // The wait's result is ignored; this assertion fails instead, naming the id and whichever
        // dialog was latest.
        assertNotNull("no dialog with " + id + " but " + d, d == null ? null : d.findViewById(id));
        return d;
    }

    /** Taps a preset amount, then picks the channel in the chooser. */
    Dialog payWith(int typeId) {
        TestHost.tap(screen.findViewById(R.id.item_large_btn_amount_1));
        Dialog chooser = shown(R.id.pay_type_list);
        ListView list = chooser.findViewById(R.id.pay_type_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Channels are matched by PayType id, and adapter items that are not PayType are
            // skipped.
            if (item instanceof PayType && ((PayType) item).getTypeId() == typeId) {
                int at = i;
                // A condition that is never true turns this into a fixed 600 ms pause before the
                // item click.
                TestHost.idleUntil(() -> false, 600);
                list.performItemClick(list, at, 0);
                return chooser;
            }
        }
        throw new AssertionError("channel " + typeId + " not offered");
    }

    /** Runs a pay stand-in the app started for a result and hands its answer back to the screen. */
    void answerFromStandIn(Class<? extends Activity> type) {
        ShadowActivity.IntentForResult started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            TestHost.idleFor(50);
            // Polls every 50 ms for up to 10 s until the screen has started an activity for a
            // result.
            started = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull("no stand-in started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The activity is built from the exact intent the screen sent and must finish during
        // setup, leaving its result set.
        Activity standIn = Robolectric.buildActivity(type, started.intent).setup().get();
        assertTrue(standIn.isFinishing());
        // The result code and data go back to the screen under the same intent, as
        // onActivityResult would receive them.
        shadowOf(screen).receiveResult(started.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        TestHost.idleFor(200);
    }

    static String tipText(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void presetAmountOrdersAndTheChosenWebChannelOpensThePayPage() {
        payWith(1);
        // Amount button 1 orders a bill of "10". Channel 1 then opens AliPayActivity on the
        // server's pay page.
        assertEquals("10", lastOrder().get("bill"));
        AliPayActivity alipay = TestHost.launched(AliPayActivity.class, 10000);
        assertNotNull(alipay);
        assertTrue(alipay.getIntent().getStringExtra("url").startsWith(StubServer.get().pageUrl("pay")));
        // The channel used is saved, and that is why the next amount opens the pay dialog instead
        // of the chooser.
        assertEquals(1, AppPreferences.getPayType(screen));

        // The next payment remembers the channel: the pay dialog shows it and pays with it.
        TestHost.tap(screen.findViewById(R.id.item_large_btn_amount_2));
        Dialog payment = shown(R.id.item_pay_type_layout);
        assertEquals("支付宝", ((TextView) payment.findViewById(R.id.item_name)).getText().toString());
        TestHost.tap(payment.findViewById(R.id.btn_submit));
        assertNotNull(TestHost.launched(AliPayActivity.class, 10000));
    }

    @Test
    public void tenpayAndWapOpenThePayPageWhichTakesNoPayment() {
        payWith(2);
        TenpayActivity tenpay = TestHost.launched(TenpayActivity.class, 10000);
        assertTrue(tenpay.getIntent().getStringExtra("url").startsWith(StubServer.get().pageUrl("pay")));
        // The pay page is opened once: no reload follows that would send it again.
        assertEquals(0, shadowOf((android.webkit.WebView) tenpay.findViewById(R.id.webview)).getReloadInvocations());

        // WAP pay needs an app that opens the page; with none the app says so and closes.
        AppPreferences.savePayType(screen, -1);
        payWith(57);
        TestHost.idleUntil(screen::isFinishing, 10000);
        assertEquals("支付失败，请安装微信APP后重试，或换支付方式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAmountMustBeInsideTheBounds() {
        TestHost.tap(screen.findViewById(R.id.btn_input_amount));
        InputAmountDialog input = (InputAmountDialog) shown(R.id.edit_amount);
        int before = StubServer.get().reports("300004").size();
        input.amountEdit.setText("5001");
        TestHost.tap(input.findViewById(R.id.btn_submit));
        TestHost.idleFor(300);
        // 5001 is refused: the dialog stays open and no order is reported. 120 then goes through
        // as bill "120".
        assertTrue(input.isShowing());
        assertEquals(before, StubServer.get().reports("300004").size());
        input.amountEdit.setText("120");
        TestHost.tap(input.findViewById(R.id.btn_submit));
        TestHost.idleUntil(() -> StubServer.get().reports("300004").size() > before, 5000);
        assertEquals("120", lastOrder().get("bill"));
    }

    @Test
    public void unionPayCancelLeavesTheChannelsOpenAndItsFailureShowsTheDialog() {
        Dialog chooser = payWith(8);
        answerFromStandIn(com.unionpay.uppay.PayActivity.class);
        // With no result set beforehand, the answer leaves the chooser showing and no TipsDialog
        // appears.
        assertTrue(chooser.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.dallerio.app.ui.dialog.TipsDialog);

        // Channel 8 is now remembered, so the amount opens the pay dialog. Its submit starts the
        // pay activity again, this time with a failing result.
        com.unionpay.uppay.PayActivity.setNextResult("fail");
        TestHost.tap(screen.findViewById(R.id.item_large_btn_amount_1));
        TestHost.tap(shown(R.id.item_pay_type_layout).findViewById(R.id.btn_submit));
        answerFromStandIn(com.unionpay.uppay.PayActivity.class);
        assertEquals("支付失败！", tipText(shown(R.id.dialog_content)));
    }

    @Test
    public void heepayFailureShowsItsMessage() {
        // The result is set before paying, and its message is the text the tip dialog shows.
        com.heepay.plugin.activity.HeepayActivity.setNextResult("-1", "余额不足");
        payWith(32);
        answerFromStandIn(com.heepay.plugin.activity.HeepayActivity.class);
        assertEquals("余额不足", tipText(shown(R.id.dialog_content)));
    }

    @Test
    public void ipaynowFailureShowsTheDialog() {
        com.ipaynow.wechatpay.plugin.api.WechatPayPlugin.setNextResult("03", "支付超时");
        payWith(35);
        // No activity is answered here; the failure reaches the screen without one, and its
        // message fills the tip.
        assertEquals("支付超时", tipText(shown(R.id.dialog_content)));
    }

    @Test
    public void cardPaymentNeedsTheCardAndEndsPending() {
        payWith(3);
        Dialog card = shown(R.id.edit_card_password);
        TestHost.tap(card.findViewById(R.id.btn_submit));
        // Submitting with empty fields puts an error on the serial number field.
        assertNotNull(((TextView) card.findViewById(R.id.edit_card_serial_number)).getError());
        ((TextView) card.findViewById(R.id.edit_card_serial_number)).setText("1234567890");
        ((TextView) card.findViewById(R.id.edit_card_password)).setText("98765");
        TestHost.tap(card.findViewById(R.id.btn_submit));
        // With both fields filled, the flow ends at a dialog titled 订单已提交 instead of a paid or
        // failed tip.
        assertEquals("订单已提交", ((TextView) shown(R.id.dialog_title).findViewById(R.id.dialog_title)).getText().toString());
    }
}
