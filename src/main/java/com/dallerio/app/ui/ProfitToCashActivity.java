/*
 * Implements a form that converts points to cash. One request fetches the selectable amounts
 * ("gears"), and the first of them fills the points and cash fields. Another sends an SMS code to
 * the session phone and starts a 60-second lock on the send button. A third submits the
 * withdrawal. Each request stores its own id, and onResult sends a reply to a branch by comparing
 * callbackId with those ids. A successful submit opens the result screen with request code 10086.
 * When that screen returns, this activity finishes.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.common.VerificationCodeTimer;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Gear;
import com.dallerio.app.ui.base.BaseActivity;
import cn.mibetia.util.RepeatingTimer;
import cn.mibetia.util.StringUtils;

import java.util.ArrayList;

public class ProfitToCashActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    private TextView gearSelector;
    private EditText codeInput;
    private EditText alipayInput;
    private EditText nameInput;
    private TextView submitView;
    private TextView helpView;
    private TextView tipsView;
    private TextView phoneView;
    TextView pointsView;
    TextView cashView;
    Button sendCodeButton;

    private ProgressDialog progressDialog;
    /**
     * Null until the getCategories reply arrives; clicking the selector while it is null or has no
     * gear list requests it again.
     */
    private Gear gearInfo;
    private int gearRequestId;
    private int submitRequestId;
    private int codeRequestId;
    /**
     * Static, so it is shared across instances of this activity; each click on send-code replaces
     * it with a new task.
     */
    static RepeatingTimer countdownTimer;
    /**
     * Set to 60 on each send-code click; the countdown task receives this activity and can read
     * it.
     */
    int countdown;

    TextView codeTimerView;

    /**
     * Read from the server config. It is the divisor that turns the points amount into the cash
     * figure.
     */
    int pointsRate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_my_profit_to_cash);
        // Must be read before initViews, which formats the tips text with this rate.
        pointsRate = GameBoxApplication.getInstance().getServerConfig().getCashPercent();
        initViews();
        loadGears();

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initViews() {
        TitleOneTextView titleView = (TitleOneTextView) findViewById(R.id.title);
        titleView.setTitle(getResources().getString(R.string.profit_withdraws_title));



        codeTimerView = (TextView) findViewById(R.id.tv_input_timer);
        gearSelector = (TextView) findViewById(R.id.tv_selector);
        pointsView = (TextView) findViewById(R.id.point_to_cash_num);
        phoneView = (TextView) findViewById(R.id.phone_num);
        sendCodeButton = (Button) findViewById(R.id.input_tip);
        submitView = (TextView) findViewById(R.id.submit);
        helpView = (TextView) findViewById(R.id.help);
        tipsView = (TextView) findViewById(R.id.tx_tips_to_cash);
        cashView = (TextView) findViewById(R.id.tx_change_to_cash);

        codeInput = (EditText) findViewById(R.id.edt_ums_code);
        alipayInput = (EditText) findViewById(R.id.edt_alipay_account);
        nameInput = (EditText) findViewById(R.id.edt_alipay_name);
        submitView.setOnClickListener(this);
        gearSelector.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        helpView.setOnClickListener(this);
        if (GameBoxApplication.getUserSession() != null && GameBoxApplication.getUserSession().getPhone() != null) {
            phoneView.setText(GameBoxApplication.getUserSession().getPhone());
        }
        String tipsText = String.format(getString(R.string.profit_tips_rate), pointsRate);
        tipsView.setText(tipsText);


        // The VerificationCodeTimer is kept on the application object and created only once. It
        // outlives this activity, and each new instance binds it to its own send-code button.
        if (GameBoxApplication.getInstance().imageConfig == null) {
            GameBoxApplication.getInstance().imageConfig = new VerificationCodeTimer();
        }
        GameBoxApplication.getInstance().imageConfig.bind(sendCodeButton);
    }

    /**
     * Passed to AmountSelectDialog along with the selector view.
     */
    Handler handler = new ProfitToCashHandler(this);

    @Override
    public void onClick(View v) {
        // Clicks are dropped when StartGuard.startOnce() returns false; this check comes before
        // every button branch.
        if(!StartGuard.startOnce()){
            return;
        }
        if (v.equals(submitView)) {
            submitWithdraw();
        } else if (v.equals(gearSelector)) {
            if (gearInfo != null && gearInfo.gear != null) {
                // Only the bill amounts are passed to the dialog, in the order the server returned
                // them.
                ArrayList<Integer> cates = new ArrayList<Integer>();
                for (Gear.Bills cate : gearInfo.gear) {
                    cates.add(cate.bill);
                }
                new AmountSelectDialog(this, gearSelector, handler, cates, getResources().getString(R.string.point_to_cash_num_tip), 0);
            } else {
                loadGears();
            }
        } else if (v.equals(sendCodeButton)) {
            // The button is disabled at once. ProfitToCashResetRunnable is posted to run after 60
            // * 1000 = 60000 ms, and a task is started with 1000 as its argument.
            countdown = 60;
            sendCodeButton.setEnabled(false);
            requestVerificationCode();
            sendCodeButton.postDelayed(new ProfitToCashResetRunnable(this), 60 * 1000);

            countdownTimer = new ProfitToCashCountdownTask(this);
            countdownTimer.start(1000);
        } else if (v.equals(helpView)) {
            Intent i = new Intent(this, WebViewEncryActivity.class);
            i.putExtra(WebViewEncryActivity.EXTRA_URL, GameBoxApplication.getInstance().getDownloadUrl());
            i.putExtra(WebViewEncryActivity.EXTRA_TITLE, getString(R.string.point_to_cash_help_title));
            startActivity(i);
        }
    }

    /**
     * No request is sent when the session phone is empty, and codeRequestId then keeps its
     * previous value.
     */
    private void requestVerificationCode() {
        String phone = GameBoxApplication.getUserSession().getPhone();
        if (!StringUtils.isEmpty(phone)) {
            codeRequestId = GameApi.sendSmsCode(this, phone, String.valueOf(6), this);
        }
    }


    private void loadGears() {
        gearRequestId = GameApi.getCategories(this, this);
    }

    /**
     * Fields are checked in this order: code, Alipay account, name, points. The first empty one
     * shows its message and stops the submit.
     */
    private void submitWithdraw() {
        String code = codeInput.getText().toString();
        String verificationAccount = alipayInput.getText().toString();
        String verificationName = nameInput.getText().toString();
        String points = pointsView.getText().toString();
        if (StringUtils.isEmpty(code)) {
            GameBoxApplication.postStringMessage(getString(R.string.profit_enter_verification_code_tips));
            return;
        }
        if (StringUtils.isEmpty(verificationAccount)) {
            GameBoxApplication.postStringMessage(getString(R.string.profit_enter_alipay_account_tips));
            return;
        }
        if (StringUtils.isEmpty(verificationName)) {
            GameBoxApplication.postStringMessage(getString(R.string.profit_enter_name_tips));
            return;
        } else if (StringUtils.isEmpty(points)) {
            GameBoxApplication.postStringMessage(getString(R.string.profit_enter_points_tips));
            return;
        }
        // Any leftover dialog is closed before a new non-cancelable one is shown; every onResult
        // or onError closes it again.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);

        submitRequestId = GameApi.submitPaymentRequest(this, points, verificationAccount, verificationName, code, this);
    }

    @Override
    public void onResult(String transId, String content, int callbackId) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // No body check is made here: any reply matched to the submit id opens the result screen.
        if (callbackId == submitRequestId) {
            Intent intent = new Intent(this, ProfitToCashResultActivity.class);
            startActivityForResult(intent, 10086);
        } else if (callbackId == gearRequestId) {
            // The first gear becomes the default. Its points go in pointsView, and cash is points
            // / pointsRate in integer division, so 1050 points at rate 100 show 10.
            gearInfo = GsonUtil.getInstance().fromJson(transId, Gear.class);
            if (gearInfo != null && gearInfo.gear != null && gearInfo.gear.size() > 0) {
                pointsView.setText(String.valueOf(gearInfo.gear.get(0).bill));
                int points = gearInfo.gear.get(0).bill;
                String cashString = String.format(getString(R.string.profit_tips_withdraws_cash), points, points / pointsRate);
                cashView.setText(cashString);
            }
        } else if (callbackId == codeRequestId) {

        }
    }

    @Override
    public void onError(boolean doToast, String transId, int callbackId) {
        // Errors close the dialog whatever the request, but the send-code lock stays until its
        // delayed reset runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (doToast) {
            GameBoxApplication.postStringMessage(transId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 10086, whatever its resultCode, closes this form, so leaving the success
        // screen also leaves the withdrawal flow.
        if (requestCode == 10086) {
            finish();
        }
    }
}
