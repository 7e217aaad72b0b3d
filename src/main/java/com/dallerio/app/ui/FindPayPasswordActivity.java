/*
 * Runs a two-step recovery of the payment password for the signed-in user, whose phone comes from
 * the session UserInfo. The user asks for an SMS code, enters it, and after the server checks it,
 * sets a new payment password. Each request builds a map with the region code, the phone and the
 * entered values, shows a blocking progress dialog, and passes the map with a packet constant to a
 * callback object. The code and reset layouts are swapped with slide animations, and back returns
 * from the reset step before leaving. A countdown timer kept on the application object is bound to
 * the get-code button.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.api.PasswordAction;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.VerificationCodeTimer;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.receiver.ActivityNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码找回页面
 *
 * @ClassName:　FindPayPasswordActivity
 * @Description: activity_find_pay_password
 */
public class FindPayPasswordActivity extends BaseActivity implements View.OnClickListener {


    private TextView getCodeButton;

    private EditText codeEdit;

    private EditText passwordEdit;

    private EditText confirmPasswordEdit;

    private TextView nextButton;
    
    private TextView doneButton;
    
    private TextView titleView;
    
    private TextView hasBindingPhoneTv;

    private View verificationLayout;

    private View resetLayout;
    
    /**
     * Session user read in onCreate; its phone is the one sent in every request.
     */
    private UserInfo userAccount;

    ProgressDialog progressDialog;

    private AlphaAnimation fadeInAnimation = null;

    private AlphaAnimation fadeOutAnimation = null;

    /**
     * Defaults to "0" and is replaced only by a non-null "regioncode" intent extra. It is copied
     * into currentRegionCode, which every request sends.
     */
    private String regionCode = "0";

    private String currentRegionCode="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }

        setContentView(R.layout.activity_find_pay_password);
        setPageTag("35");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
            regionCode = bundle.getString("regioncode");
        };
        currentRegionCode=regionCode;
        initViews();

        // Shows the bound phone with 6 characters masked from index 3 when it has 11 characters;
        // otherwise an empty string is passed into the text.
        userAccount=GameBoxApplication.getUserSession();
        if(userAccount!=null){
            String phone= userAccount.getPhone().length()==11?maskPhone(userAccount.getPhone(), 3, 6):"";
            hasBindingPhoneTv.setText(getString(R.string.binding_phone_has_binding_phone,phone));
        }

        // Created once on the application object and reused by later instances of this screen,
        // each of which binds it to its own button.
        if(GameBoxApplication.getInstance().popupConfig == null){
            GameBoxApplication.getInstance().popupConfig = new VerificationCodeTimer();
        }
        GameBoxApplication.getInstance().popupConfig.bind(getCodeButton);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets the translucent-status bit with OR or clears it with AND NOT, keeping all other
        // window flags.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initViews() {
    
       titleView =(TextView) findViewById(R.id.topbar_title);
       titleView.setText(R.string.pay_password_find_tip);
       
        verificationLayout = findViewById(R.id.find_pay_password_verification_layout);
        resetLayout = findViewById(R.id.find_pay_password_reset_layout);
        
        hasBindingPhoneTv=(TextView) findViewById(R.id.find_pay_password_has_binding_phone_tv);
        codeEdit = (EditText) findViewById(R.id.find_pay_password_edit_verification_code);
        passwordEdit = (EditText) findViewById(R.id.find_pay_password_edit_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.find_pay_password_edit_confirm_password);
        getCodeButton = (TextView) findViewById(R.id.find_pay_password_get_verification_code);
       
        nextButton = (TextView) findViewById(R.id.find_pay_password_next_btn_tv);
        doneButton=(TextView) findViewById(R.id.find_pay_password_done_btn_tv);
        
        // Next and Done are wired here, and onClick matches them by object rather than by id.
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the first back-key press while the reset step shows, go back to the code step and
        // consume the event; everything else takes the default path.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (resetLayout.getVisibility() == View.VISIBLE) {
                    showVerificationStep();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts the shared countdown only for FORGOT_PAY_PASSWORD requests.
     */
    void startCountdown(PasswordAction action) {
        if (action == PasswordAction.FORGOT_PAY_PASSWORD) {
            GameBoxApplication.getInstance().popupConfig.start();

        }
    }

    protected void closePage() {
        finish();
    }

    private void requestVerificationCode(String phone, PasswordAction action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode",currentRegionCode);
        params.put("phone", phone);
        params.put("type", action.code);

        // Cancels any earlier dialog before showing a new one, which the user cannot cancel.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        // The send-code request uses code210005, the same constant FindPasswordActivity uses, with
        // the action's code under "type".
        new FindPayPasswordCodeCallback(this, this, PacketConfig.code210005, params, action);
    }

    private void verifyCode(String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode",currentRegionCode);
        params.put("phone", phone);
        params.put("validatecode", code);

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        // Verification here is tagged code210006, not the code210008 used on the login-password
        // screen.
        new FindPayPasswordVerifyCallback(this, this, PacketConfig.code210006, params);
    }

    private void resetPassword(String phone, String code, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode",currentRegionCode);
        params.put("phone", phone);
        params.put("validatecode", code);
        // The new payment password is sent under "password" and tagged with code210023.
        params.put("password", password);

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        new SetPayPasswordCallback(this, this, PacketConfig.code210023, params);
    }

    /**
     * Only checks that a code was entered.
     */
    private boolean checkCode() {
        if (codeEdit.getText() == null || codeEdit.getText().toString().length() == 0) {
            showError(codeEdit, codeEdit.getHint());
            return false;
        }
        return true;
    }

    /**
     * The password must be 6 to 20 characters inclusive, and the confirmation must be non-empty
     * and identical. The first failing field gets the error.
     */
    private boolean checkPasswords() {
        if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() == 0) {
            showError(passwordEdit, passwordEdit.getHint());
            return false;
        } else if (!(passwordEdit.getText().toString().length() >= 6
                && passwordEdit.getText().toString().length() <= 20)) {
            showError(passwordEdit, getText(R.string.find_password_edit_password_error_lenght));
            return false;
        }
        if (confirmPasswordEdit.getText() == null || confirmPasswordEdit.getText().toString().length() == 0) {
            showError(confirmPasswordEdit, confirmPasswordEdit.getHint());
            return false;
        } else if (!confirmPasswordEdit.getText().toString().equals(passwordEdit.getText().toString())) {
            showError(confirmPasswordEdit, getText(R.string.find_password_edit_password_error_match));
            return false;
        }
        return true;
    }

    /**
     * Slides the code layout back in and the reset layout out; unlike the login-password screen,
     * no top-bar buttons fade here.
     */
    private void showVerificationStep() {
        verificationLayout.clearAnimation();
        verificationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        verificationLayout.setVisibility(View.VISIBLE);

        resetLayout.clearAnimation();
        resetLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        resetLayout.setVisibility(View.GONE);
    }

    final void showResetStep() {
        verificationLayout.clearAnimation();
        verificationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        verificationLayout.setVisibility(View.GONE);

        resetLayout.clearAnimation();
        resetLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        resetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Colors the whole message red, sets it as the field's error and focuses that field.
     */
    private void showError(TextView view, CharSequence message) {
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        view.setError(ssbuilder);
        view.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Return without acting when StartGuard.startOnce() reports false.
        if (!StartGuard.startOnce()) {
            return;
        }

        if (view.getId() == R.id.btn_public_topbar_back || view.getId() == R.id.topbar_title) {
            if (resetLayout.getVisibility() == View.VISIBLE) {

                showVerificationStep();
            } else {
                ActivityNavigator.sendBroadcast(FindPayPasswordActivity.this, getClass().getName() + createdTime);
            }

        } else if (view.equals(nextButton)) {

            // The phone is not checked locally; the session phone is sent with the entered code.
            if (checkCode()) {

                verifyCode(userAccount.getPhone(), codeEdit.getText()
                        .toString());
            }
        } else if (view.equals(doneButton)) {
            if (checkPasswords()) {

                resetPassword(userAccount.getPhone(), codeEdit.getText()
                                .toString(),
                        passwordEdit.getText().toString());
            }
        } else if (view.getId() == R.id.find_pay_password_get_verification_code) {

                // Requests a code for the session phone without any local check.
                requestVerificationCode(userAccount.getPhone(), PasswordAction.FORGOT_PAY_PASSWORD);


        }
    }
    
    /**
     * @param phone 传入手机号
     * @param start 开始显示数量
     * @param end 中间隐藏的位数
     * @return  中间*的手机号
     */
  public static String maskPhone(String phone, int start, int end){
    // Replaces characters at indices start to start+end-1 with '*', so maskPhone("12345678901", 3,
    // 6) gives "123******01". When the phone is null or shorter than start+end, or when start or
    // end is not positive, the result is an empty string.
    StringBuilder builder = new StringBuilder();
    if(phone != null && phone.length() >= start + end && start > 0 && end > 0){
      
      for(int i = 0; i < phone.length() ; i++){
        char cur = phone.charAt(i);
        if(start <= i && i < start + end){
          builder.append('*');
        }else{
          builder.append(cur);
        }
      }
      
    }
    return builder.toString();
  }
}
