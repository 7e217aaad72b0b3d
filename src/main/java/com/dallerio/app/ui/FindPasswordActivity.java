/*
 * Runs a two-step password recovery screen. The user enters a phone number and an SMS code, the
 * code is checked with the server, then a new password is sent together with the same phone and
 * code. Each request builds a parameter map carrying the region code, shows a blocking progress
 * dialog, and hands the map with a packet constant to a callback object. The two steps are two
 * layouts swapped with slide animations, while the top bar swaps its Next and Complete buttons.
 * The back key or back button returns from the reset step to the code step before leaving, and a
 * countdown timer kept on the application object is bound to the get-code button.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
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
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.receiver.ActivityNavigator;
import cn.mibetia.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码的activity
 * 
 * @ClassName:　FindPasswordActivity
 * @Description: activity_find_password
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCodeButton;

    private EditText phoneEdit;

    private EditText verificationCodeEdit;

    private EditText passwordEdit;

    private EditText confirmPasswordEdit;

    private TextView nextButton;

    private TextView completeButton;

    private View verificationLayout;

    private View resetLayout;

    /**
     * Held so a new request can cancel the previous dialog; at most one dialog is referenced at a
     * time.
     */
    ProgressDialog progressDialog;

    /**
     * Starts empty; initViews writes it into the phone field.
     */
    String prefillPhone = "";

    /**
     * The last fade animations are kept so the next fade of the same kind can cancel them before
     * starting a new one.
     */
    private AlphaAnimation fadeInAnimation = null;

    private AlphaAnimation fadeOutAnimation = null;

    /**
     * Defaults to "0" and is replaced only by a non-null "regioncode" extra from the starting
     * intent.
     */
    private String regionCode = "0";

    /**
     * Sent as "regioncode" in every request map; onCreate copies it from regionCode.
     */
    private String currentRegionCode="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the status bar is made translucent and tinted with the top bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }

        setContentView(R.layout.activity_find_password);
        setPageTag("15");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
            regionCode = bundle.getString("regioncode");
        };
        currentRegionCode=regionCode;

        // The views must be found before the timer below binds to getCodeButton.
        initViews();
        // The timer lives on the application object and is created only once, so later instances
        // of this screen reuse it and rebind it to their own button.
        if(GameBoxApplication.getInstance().imageConfig == null){
            GameBoxApplication.getInstance().imageConfig = new VerificationCodeTimer();
        }
        GameBoxApplication.getInstance().imageConfig.bind(getCodeButton);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets the translucent-status bit with OR or clears it with AND NOT, leaving every other
        // window flag unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initViews() {
        nextButton = (TextView) findViewById(R.id.btn_public_topbar_next);
        nextButton.setVisibility(View.VISIBLE);

        completeButton = (TextView) findViewById(R.id.btn_public_topbar_complete);
        completeButton.setVisibility(View.GONE);

        verificationLayout = findViewById(R.id.find_password_verification_layout);
        resetLayout = findViewById(R.id.find_password_reset_layout);

        phoneEdit = (EditText) findViewById(R.id.find_password_edit_phone);
        verificationCodeEdit = (EditText) findViewById(R.id.find_password_edit_verification_code);
        passwordEdit = (EditText) findViewById(R.id.find_password_edit_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.find_password_edit_confirm_password);
        getCodeButton = (TextView) findViewById(R.id.find_password_get_verification_code);

        TextWatcher phoneTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        phoneEdit.setText(prefillPhone);



        ((TextView) findViewById(R.id.topbar_title)).setText(R.string.find_password_title);
        // Builds the contact part of the tip. With app key "12345" the tip gets "QQ:12345"; with
        // an empty key it gets an empty string.
        String QQ = "";
        if (!StringUtils.isEmpty(GameBoxApplication.getInstance().getAppKey())) QQ = "QQ:"
                + GameBoxApplication.getInstance().getAppKey();
        ((TextView) findViewById(R.id.find_password_tips)).setText(getString(R.string.find_password_tips, QQ));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the first back-key press (down, no repeat) while the reset step shows, go back to the
        // code step and consume the event. Every other key event, repeats included, goes to the
        // default handling.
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
     * Starts the shared countdown only when the code request was for FORGOT_PASSWORD; any other
     * action leaves it alone.
     */
    void onSmsCountdownStart(PasswordAction action) {
        if (action == PasswordAction.FORGOT_PASSWORD) {
            GameBoxApplication.getInstance().imageConfig.start();

        }
    }

    protected void closePage() {
        finish();
    }

    private void requestVerificationCode(String phone, PasswordAction action) {
        // Sends regioncode, phone and the action's code under "type", tagged with
        // PacketConfig.code210005.
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode",currentRegionCode);
        params.put("phone", phone);
        params.put("type", action.code);

        // Cancels any earlier dialog first. The new dialog cannot be cancelled by the user, so it
        // stays until it is cancelled or dismissed in code.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        // The callback object receives this activity twice, plus the packet constant, the params
        // and the action; nothing about it is kept here.
        new FindPasswordSendCodeCallback(this, this, PacketConfig.code210005, params, action);
    }

    /**
     * Checks the phone and code under code210008; no password is sent at this step.
     */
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
        new FindPasswordVerifyCallback(this, this, PacketConfig.code210008, params);
    }

    /**
     * Sends the new password under "newpassword", with the same phone and code fields used at the
     * code step, tagged with code210009.
     */
    private void resetPassword(String phone, String code, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode",currentRegionCode);
        params.put("phone", phone);
        params.put("validatecode", code);
        params.put("newpassword", password);

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        new ResetPasswordCallback(this, this, PacketConfig.code210009, params);
    }

    /**
     * Rejects an empty field, using the hint as the message. It then requires exactly 11
     * characters starting with "1": "12345678901" passes, while a 10-character number or one
     * starting with "2" fails.
     */
    private boolean checkPhone() {
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().length() == 0) {
            showError(phoneEdit, phoneEdit.getHint());
            return false;
        } else if (!(phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1"))) {
            showError(phoneEdit, getText(R.string.find_password_edit_phone_error_langht));
            return false;
        }
        return true;
    }

    /**
     * Only checks that a code was entered; its format is not checked here.
     */
    private boolean checkVerificationCode() {
        if (verificationCodeEdit.getText() == null || verificationCodeEdit.getText().toString().length() == 0) {
            showError(verificationCodeEdit, verificationCodeEdit.getHint());
            return false;
        }
        return true;
    }

    /**
     * The password must be 6 to 20 characters inclusive (5 fails, 20 passes), and the confirmation
     * must be non-empty and equal to it. Checks stop at the first failure, and only that field
     * gets the error.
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
     * Returns to the code step. Next fades in after a 500 ms delay while Complete fades out at
     * once, and the layouts slide in the opposite direction to showResetStep.
     */
    private void showVerificationStep() {
        fadeInView(nextButton, 500, 500);
        nextButton.setVisibility(View.VISIBLE);

        fadeOutView(completeButton, 500, 0);
        completeButton.setVisibility(View.GONE);

        verificationLayout.clearAnimation();
        verificationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        verificationLayout.setVisibility(View.VISIBLE);

        resetLayout.clearAnimation();
        resetLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        resetLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of showVerificationStep: Complete fades in after 500 ms, Next fades out, the code
     * layout slides out to the left and the reset layout slides in.
     */
    final void showResetStep() {
        fadeInView(completeButton, 500, 500);
        completeButton.setVisibility(View.VISIBLE);

        fadeOutView(nextButton, 500, 0);
        nextButton.setVisibility(View.GONE);

        verificationLayout.clearAnimation();
        verificationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        verificationLayout.setVisibility(View.GONE);

        resetLayout.clearAnimation();
        resetLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        resetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for a null view or a negative duration. Each call cancels the previous
     * fade-out, so only one is held.
     */
    private void fadeOutView(View v, int duration, int offset) {
        if (null != v && duration >= 0) {
            if (fadeOutAnimation != null) fadeOutAnimation.cancel();
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(duration);
            fadeOutAnimation.setStartOffset(offset);
            fadeOutAnimation.setFillAfter(false);
            v.startAnimation(fadeOutAnimation);
        }
    }

    private void fadeInView(View v, int duration, int offset) {
        if (null != v && duration >= 0) {
            if (fadeInAnimation != null) fadeInAnimation.cancel();
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(duration);
            fadeInAnimation.setStartOffset(offset);
            fadeInAnimation.setFillAfter(false);
            v.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Colors the whole message red, sets it as the field's error and moves focus there, so the
     * failing field is the one shown.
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

        // Back or title returns from the reset step to the code step. From the code step, it sends
        // a broadcast through ActivityNavigator named by the class name plus createdTime.
        if (view.getId() == R.id.btn_public_topbar_back || view.getId() == R.id.topbar_title) {
            if (resetLayout.getVisibility() == View.VISIBLE) {

                showVerificationStep();
            } else {
                ActivityNavigator.sendBroadcast(FindPasswordActivity.this, getClass().getName() + createdTime);
            }

        } else if (view.getId() == R.id.btn_public_topbar_next) {
            if (checkPhone() && checkVerificationCode()) {

                verifyCode(phoneEdit.getText().toString(), verificationCodeEdit.getText().toString());
            }
        } else if (view.getId() == R.id.btn_public_topbar_complete) {
            // Only the passwords are checked here; the phone and code are read from their fields
            // as entered for the code step.
            if (checkPasswords()) {

                resetPassword(phoneEdit.getText().toString(), verificationCodeEdit.getText().toString(), passwordEdit
                        .getText().toString());
            }
        } else if (view.getId() == R.id.find_password_get_verification_code) {
            if (checkPhone()) {
                requestVerificationCode(phoneEdit.getText().toString(), PasswordAction.FORGOT_PASSWORD);
            }

        }
    }
}
