/*
 * Manages a pay password screen whose content area shows one of four panels, chosen by the integer
 * state: 1 is an entry item, 2 sets a password with an SMS code, 3 changes it, and 4 turns it off
 * with an SMS code. onCreate inflates all panels once, binds two VerificationCodeTimer instances
 * kept on the application object to the two code buttons, and starts a request built with
 * PacketConfig.code210027. showStatus swaps the panel after each state change. Each handled click
 * first passes StartGuard.startOnce and then the matching validator, and only then shows a
 * non-cancelable progress dialog, builds a parameter map and creates a request object.
 */
package com.dallerio.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.api.PasswordAction;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.VerificationCodeTimer;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PayPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Refreshed from GameBoxApplication.getUserSession() in each onResume, so the phone that is
     * shown and sent matches the session at the time the screen returns to the foreground; it is
     * null until the first onResume.
     */
    private UserInfo userInfo;
    private TextView titleView;
    private LinearLayout contentLayout;

    private LinearLayout openStatusView;
    private View openStatusItem;

    private LinearLayout openingStatusView;
    private TextView openPhoneText;
    private TextView openGetCodeButton;
    private EditText openPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText openCodeEdit;
    private TextView openButton;

    private LinearLayout modifyStatusView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmNewPasswordEdit;
    private TextView modifyButton;
    private TextView modifyCloseText;
    private TextView findPasswordText;

    private LinearLayout closeStatusView;
    private EditText closePasswordEdit;
    private EditText closeCodeEdit;
    private TextView closePhoneText;
    private TextView closeCodeButton;
    private TextView closeOpenButton;

    /**
     * Shared by all four request methods; each one cancels any dialog still held here before
     * showing a new one, so at most one progress dialog is referenced at a time.
     */
    ProgressDialog progressDialog;
    boolean pending = false;

    /**
     * Selects the visible panel in showStatus: 1 entry, 2 set password, 3 change password, 4 turn
     * off. Any other value, including the initial 0, leaves the content unchanged.
     */
    int state;
    /**
     * Defaults to "0" and is replaced by the "regioncode" extra only when that extra is present
     * and non-null. savedRegionCode copies it once, and that copy is the value put into request
     * parameters.
     */
    private String regionCode = "0";
    private String savedRegionCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        setPageTag("35");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
            this.regionCode = bundle.getString("regioncode");
        }
        this.savedRegionCode = this.regionCode;

        initViews();
        // The timers live on the application object and are created only if absent, so an existing
        // timer is reused and rebound to this screen's new button rather than replaced.
        if (GameBoxApplication.getInstance().downloadConfig == null) {
            GameBoxApplication.getInstance().downloadConfig = new VerificationCodeTimer();
        }
        GameBoxApplication.getInstance().downloadConfig.bind(openGetCodeButton);


        if (GameBoxApplication.getInstance().shareConfig == null) {
            GameBoxApplication.getInstance().shareConfig = new VerificationCodeTimer();
        }
        GameBoxApplication.getInstance().shareConfig.bind(closeCodeButton);

        // Sent with an empty parameter map. Until state is set, showStatus shows no panel, because
        // 0 matches no case.
        requestPayInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.userInfo = GameBoxApplication.getUserSession();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.activity_pay_pwd_content_layout);
        titleView = (TextView) findViewById(R.id.topbar_title);

        // Each panel is inflated without a root and kept in a field, so showStatus can move it in
        // and out of contentLayout without inflating it again, and text typed into it stays while
        // the activity lives.
        openStatusView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_password_open_status, null, false);
        openStatusItem = openStatusView.findViewById(R.id.layout_open_status_item);
        openStatusItem.setOnClickListener(this);

        openingStatusView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_password_opening_status, null, false);
        openPhoneText = (TextView) openingStatusView.findViewById(R.id.paypwd_opening_status_has_binding_phone_tv);
        openGetCodeButton = (TextView) openingStatusView.findViewById(R.id.paypwd_opening_status_get_verification_code_tv);
        openButton = (TextView) openingStatusView.findViewById(R.id.paypwd_opening_status_open_btn_tv);
        openPasswordEdit = (EditText) openingStatusView.findViewById(R.id.paypwd_opening_status_edit_password_et);
        confirmPasswordEdit = (EditText) openingStatusView.findViewById(R.id.paypwd_opening_status_edit_confirm_password_et);
        openCodeEdit = (EditText) openingStatusView.findViewById(R.id.paypwd_opening_status_edit_verification_code_et);
        openGetCodeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        modifyStatusView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_password_modify_status, null, false);
        oldPasswordEdit = (EditText) modifyStatusView.findViewById(R.id.paypwd_modify_status_edit_old_password_et);
        newPasswordEdit = (EditText) modifyStatusView.findViewById(R.id.paypwd_modify_status_edit_new_password_et);
        confirmNewPasswordEdit = (EditText) modifyStatusView.findViewById(R.id.paypwd_modify_status_edit_confirm_new_password_et);
        modifyButton = (TextView) modifyStatusView.findViewById(R.id.paypwd_modify_status_modify_btn_tv);
        modifyCloseText = (TextView) modifyStatusView.findViewById(R.id.paypwd_modify_status_close_tv);
        findPasswordText = (TextView) modifyStatusView.findViewById(R.id.paypwd_modify_status_find_tv);
        // setPaintFlags replaces the paint flags, so these two links keep only the underline flag.
        modifyCloseText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        modifyButton.setOnClickListener(this);
        modifyCloseText.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);

        closeStatusView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_password_close_status, null, false);
        closePasswordEdit = (EditText) closeStatusView.findViewById(R.id.paypwd_close_status_edit_password_et);

        closeCodeEdit = (EditText) closeStatusView.findViewById(R.id.paypwd_close_status_edit_verification_code_et);
        closePhoneText = (TextView) closeStatusView.findViewById(R.id.paypwd_close_status_has_binding_phone_tv);
        closeCodeButton = (TextView) closeStatusView.findViewById(R.id.paypwd_close_status_get_verification_code_tv);
        closeOpenButton = (TextView) closeStatusView.findViewById(R.id.paypwd_close_status_open_btn_tv);
        closeCodeButton.setOnClickListener(this);
        closeOpenButton.setOnClickListener(this);
    }

    /**
     * Picks the panel and title for state, and for states 2 and 4 also fills the bound-phone line.
     * The layout is cleared and the panel added only when view is non-null, so an unknown state
     * keeps the previous panel on screen.
     */
    final void showStatus() {
        LinearLayout view = null;
        switch (state) {
            case 1:
                titleView.setText(R.string.account_item_pay_password);
                view = openStatusView;
                break;
            case 2:
                titleView.setText(R.string.pay_password_open_btn_tip);
                if (userInfo != null) {
                    String phone = "";
                    // Only an 11-character phone is masked and shown; for any other length an
                    // empty string goes into the message. Example: "13812345678" is shown as
                    // "138******78".
                    if (userInfo.getPhone().length() == 11)
                        phone = maskPhone(userInfo.getPhone(), 3, 6);
                    openPhoneText.setText(getString(R.string.binding_phone_has_binding_phone, phone));
                }
                view = openingStatusView;
                break;
            case 3:
                titleView.setText(R.string.pay_password_modify_btn_tip);
                view = modifyStatusView;
                break;
            case 4:
                titleView.setText(R.string.pay_password_close_btn_tip);
                if (userInfo != null) {
                    String phone = "";
                    if (userInfo.getPhone().length() == 11)
                        phone = maskPhone(userInfo.getPhone(), 3, 6);
                    closePhoneText.setText(getString(R.string.binding_phone_has_binding_phone, phone));
                }
                view = closeStatusView;
                break;

            default:
                break;
        }

        // removeAllViews must come first, because the chosen panel may still be a child of
        // contentLayout, and adding a view that already has a parent throws IllegalStateException.
        if (view != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }

    /**
     * Colors the whole message red with a span from 0 to its length, sets it as the field's error
     * and moves focus there, so the failing field is the one shown.
     */
    private static void setErrorText(TextView v, CharSequence errortext) {
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errortext);
        ssbuilder.setSpan(fgcspan, 0, errortext.length(), 0);
        v.setError(ssbuilder);
        v.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // No click is handled at all unless StartGuard.startOnce() returns true.
        if (!StartGuard.startOnce()) return;
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            // Back steps one panel back within a flow: set (2) goes to entry (1), and turn-off (4)
            // goes to change (3). From any other state it sends the navigator broadcast keyed by
            // class name and creation time.
            if (state == 2) {
                state = 1;
                showStatus();
            } else if (state == 4) {
                state = 3;
                showStatus();
            } else {
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            }
        } else if (v.equals(openStatusItem)) {
            // Setting a password needs a bound phone. Without a session or a phone,
            // BindPhonePopupActivity is started and state stays unchanged.
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getPhone())) {
                state = 2;
                showStatus();
            } else {
                startActivity(new Intent(this, BindPhonePopupActivity.class));
            }
        } else if (v.equals(openGetCodeButton)) {
            // The SMS code is requested only after both password fields pass; the validator stops
            // at the first failing field and marks it.
            if (validatePasswordPair(openPasswordEdit, confirmPasswordEdit)) {
                requestSmsCode(userInfo.getPhone());
            }
        } else if (v.equals(openButton)) {
            if (validatePasswordPair(openPasswordEdit, confirmPasswordEdit)
                    && validateNotEmpty(openCodeEdit)) {
                // Sends the set request with type 1. The turn-off button below reuses this method
                // with type 2, so the two requests differ only in type and in which fields are
                // read.
                submitOpenPayPassword(openCodeEdit.getText().toString(), openPasswordEdit.getText().toString(), 1);
            }
        } else if (v.equals(modifyButton)) {
            if (validatePassword(oldPasswordEdit)
                    && validatePasswordPair(newPasswordEdit, confirmNewPasswordEdit)) {
                submitModifyPayPassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
            }
        } else if (v.equals(modifyCloseText)) {
            // The turn-off panel is reached only from the change panel, and back from it returns
            // there.
            state = 4;
            showStatus();
        } else if (v.equals(findPasswordText)) {
            startActivity(new Intent(this, FindPayPasswordActivity.class));
        } else if (v.equals(closeCodeButton)) {
            if (validatePassword(closePasswordEdit)) {
                requestSmsCode(userInfo.getPhone());
            }
        } else if (v.equals(closeOpenButton)) {
            if (validatePassword(closePasswordEdit)
                    && validateNotEmpty(closeCodeEdit)) {
                submitOpenPayPassword(closeCodeEdit.getText().toString(), closePasswordEdit.getText().toString(), 2);
            }
        }
    }

    /**
     * 将手机号码某些位置中的字符以"*"代替
     */
    public static String maskPhone(String s, int from, int length) {
        // Replaces the characters at indices from through from+length-1 with '*' and copies the
        // rest. It returns an empty string when s is null or shorter than from+length, or when
        // from or length is not positive, so index 0 can never be masked. Example: ("13812345678",
        // 3, 6) gives "138******78".
        StringBuilder sb = new StringBuilder();
        if (s != null && s.length() >= from + length && from > 0 && length > 0) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (from <= i && i < from + length)
                    sb.append('*');
                else
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sent with an empty map. The dialog shown here is non-cancelable, so the user cannot dismiss
     * it while the request runs.
     */
    private void requestPayInfo() {
        Map<String, String> parameters = new HashMap<String, String>();
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(PayPasswordActivity.this, null, getString(R.string.tips_processing), false, false);
        new PayPasswordCheckCallback(this, this, PacketConfig.code210027, parameters);
    }

    /**
     * Checks that the first field is non-empty and 6 to 20 characters long, then that the confirm
     * field is non-empty and exactly equal to it. It stops at the first failure and puts an error
     * on that field. Example: "abc12" fails the length rule at 5 characters, and "abc123" with
     * confirm "abc124" fails the match.
     */
    private boolean validatePasswordPair(EditText editText,
                                         EditText confirmEditText) {
        if (editText.getText() == null
                || editText.getText().toString().length() == 0) {
            setErrorText(editText, editText.getHint());
            return false;
        }

        if (editText.getText().toString().length() < 6
                || editText.getText().toString().length() > 20) {
            setErrorText(editText,
                    getText(R.string.find_password_edit_password_error_lenght));
            return false;
        }

        if (confirmEditText.getText() == null
                || confirmEditText.getText().toString().length() == 0) {
            setErrorText(confirmEditText, confirmEditText.getHint());
            return false;
        }

        if (!confirmEditText.getText().toString()
                .equals(editText.getText().toString())) {
            setErrorText(confirmEditText,
                    getText(R.string.find_password_edit_password_error_match));
            return false;
        }

        return true;
    }

    /**
     * Runs the same two checks as validatePasswordPair but without a confirm field; it is used for
     * the old password and for the turn-off password.
     */
    private boolean validatePassword(EditText editText) {
        if (editText.getText() == null
                || editText.getText().toString().length() == 0) {
            setErrorText(editText, editText.getHint());
            return false;
        }

        if (editText.getText().toString().length() < 6
                || editText.getText().toString().length() > 20) {
            setErrorText(editText,
                    getText(R.string.find_password_edit_password_error_lenght));
            return false;
        }

        return true;
    }

    /**
     * Used for the SMS code fields; any non-empty text passes, with no length or digit check.
     */
    private boolean validateNotEmpty(EditText editText) {
        if (editText.getText() == null
                || editText.getText().toString().length() == 0) {
            setErrorText(editText, editText.getHint());
            return false;
        }
        return true;
    }


    /**
     * Both the set and turn-off panels send the same type,
     * PasswordAction.OPERATION_PAY_PASSWORD.code, along with the phone taken from the session
     * user.
     */
    private void requestSmsCode(String phone) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("regioncode", savedRegionCode);
        parameters.put("phone", phone);
        parameters.put("type", PasswordAction.OPERATION_PAY_PASSWORD.code);
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(PayPasswordActivity.this, null, getString(R.string.tips_processing), false, false);
        new PayPasswordSendCodeCallback(this, this, PacketConfig.code210005, parameters);
    }

    /**
     * State 2 starts the timer bound to the set panel's code button, state 4 starts the one bound
     * to the turn-off panel's button, and any other value does nothing. The parameter shadows the
     * field, so the argument decides which timer starts, not the current panel.
     */
    void playStatusAnimation(int state) {
        if (state == 2) {
            GameBoxApplication.getInstance().downloadConfig.start();
        } else if (state == 4) {
            GameBoxApplication.getInstance().shareConfig.start();
        }
    }

    /**
     * The type is sent as a decimal string: "1" from the set panel and "2" from the turn-off
     * panel. The phone is read from userInfo at call time.
     */
    private void submitOpenPayPassword(String code, String password, int type) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("regioncode", savedRegionCode);
        parameters.put("phone", userInfo.getPhone());
        parameters.put("validatecode", code);
        parameters.put("password", password);
        parameters.put("type", type + "");
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(PayPasswordActivity.this, null, getString(R.string.tips_processing), false, false);
        new PayPasswordSetCallback(this, this, PacketConfig.code210021, parameters);
    }

    /**
     * Finishes directly, unlike the back button in onClick, which first steps back between panels.
     */
    protected void goBack() {
        this.finish();
    }

    /**
     * Sends only the region code and the two passwords; the change request carries no phone or SMS
     * code.
     */
    private void submitModifyPayPassword(String oldPassword, String newPassword) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("regioncode", savedRegionCode);
        parameters.put("newpwd", newPassword);
        parameters.put("oldpwd", oldPassword);
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(PayPasswordActivity.this, null, getString(R.string.tips_processing), false, false);
        new PayPasswordChangeCallback(this, this, PacketConfig.code210022, parameters);
    }
}
