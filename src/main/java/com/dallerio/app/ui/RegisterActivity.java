/*
 * Registration screen for username and password. It checks the three fields locally, then sends
 * the region code, username, password and a verification code through RegisterResponseHandler
 * under PacketConfig.code210002. The submit button sends an empty code. onResult, the
 * ResultCallback entry point that RegisterVerficationCodePopupActivity calls with an accepted
 * code, resubmits with that code. onRegisterSuccess stores the session and account, opens
 * RegisterSuccessActivity and sends the ActivityNavigator broadcast keyed by class name plus
 * createdTime, which every exit path of this screen uses.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.Map;

/***************************************************************
 * 类描述：注册
 *****************************************************************/

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    private EditText usernameInput;       // 用户账号输入框
    private EditText passwordInput;         // 用户密码输入框
    private EditText confirmPasswordInput;        // 重复用户密码输入框

    /**
     * Starts as "0" and is replaced by the "regioncode" intent extra only when that extra is
     * present and non-null.
     */
    private String regionCode = "0";
    /**
     * Copy of regionCode taken in onCreate; requestRegister sends this value rather than
     * regionCode.
     */
    private String currentRegionCode = "0";

    ProgressDialog progressDialog;
    TipsDialog tipsDialog;

    /**
     * Read by onResume and onActivityResult; it starts as null.
     */
    UserInfo userModel = null;
    String extraText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so the translucent bar and its tint
        // are applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_register);
        setPageTag("15");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both checks are needed: a key mapped to null would otherwise overwrite the "0"
            // default with null.
            if (extras.containsKey("regioncode") && extras.getString("regioncode") != null) {
                regionCode = extras.getString("regioncode");
            }
        }
        // Copied after the extras are read, so the request carries the intent's region code or
        // "0".
        currentRegionCode = regionCode;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean translucentStatusBar) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // The status-bar flag is set with OR or cleared with AND-NOT, so the window's other flags
        // keep their values.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (translucentStatusBar) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the LayoutParams copy take effect only once they are written back with
        // setAttributes.
        window.setAttributes(winParams);
    }

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.register_edit_username);
        passwordInput = (EditText) findViewById(R.id.register_edit_password);
        confirmPasswordInput = (EditText) findViewById(R.id.register_edit_confirm_password);
        ((TextView) findViewById(R.id.topbar_title)).setText(R.string.register_title);

    }

    void onRegisterSuccess(UserInfo userModel) {
        // The session is saved before the next screen starts, so RegisterSuccessActivity opens
        // with the user already stored.
        GameBoxApplication.saveUserSession(userModel);

        // The password is read from the field when this method is called, not taken from the
        // request that was sent.
        new AccountFile(this).saveAccountInfo(this, userModel.getUserName(), passwordInput.getText().toString(), "");

        startActivity(new Intent(RegisterActivity.this, RegisterSuccessActivity.class));
        ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
    }

    /**
     * 用户名密码注册
     */
    private void requestRegister(String username, String password, String validCode) {
        // Parameter keys as sent to the server; validcode is "" when the request comes from the
        // register button.
        Map<String, String> paramList = new HashMap<String, String>();
        paramList.put("regioncode", currentRegionCode);
        paramList.put("username", username);
        paramList.put("password", password);
        paramList.put("validcode", validCode);
        // Cancels any dialog left by an earlier submit, so repeated requests never stack progress
        // dialogs.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it by hand
        // while the request runs.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        // This activity is passed in twice along with the packet code and parameters; the username
        // and password are also passed separately.
        new RegisterResponseHandler(this, this, PacketConfig.code210002, paramList, username, password);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown on its field. For
     * example, "12345678" with an empty password reports the password first, because the all-digit
     * username check runs last.
     */
    private boolean validateInput() {
        if (usernameInput.getText() == null || usernameInput.getText().toString().length() == 0) {
            showInputError(usernameInput, this.getText(R.string.register_edit_hint_username));
            return false;
        } else if (usernameInput.getText().toString().length() < 6 || usernameInput.getText().toString().length() > 20) {
            showInputError(usernameInput, this.getText(R.string.register_edit_username_error_lenght));
            return false;
        }
        // Only letters, digits, '.', '_' and '@' are allowed, so "user name" fails because of the
        // space.
        String patternStr = "[a-zA-Z0-9._@]+";
        if (!usernameInput.getText().toString().matches(patternStr)) {
            showInputError(usernameInput, this.getText(R.string.register_edit_username_error_match));
            return false;
        }
        if (passwordInput.getText() == null || passwordInput.getText().toString().length() == 0) {
            showInputError(passwordInput, this.getText(R.string.register_edit_hint_password));
            return false;
        } else if (passwordInput.getText().toString().length() < 6 || passwordInput.getText().toString().length() > 20) {
            showInputError(passwordInput, this.getText(R.string.register_edit_password_error_lenght));
            return false;
        }
        if (confirmPasswordInput.getText() == null || confirmPasswordInput.getText().toString().length() == 0) {
            showInputError(confirmPasswordInput, this.getText(R.string.register_edit_hint_confirm_password));
            return false;
        } else if (!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
            showInputError(confirmPasswordInput, this.getText(R.string.register_edit_password_error_match));
            return false;
        }

        // A name made only of digits passes the length and pattern checks above and is rejected
        // only here.
        if (usernameInput.getText().toString().matches("[0-9]{1,}")) {
            showInputError(usernameInput, "用户名不能为全数字");
            return false;
        }
        return true;
    }

    private void showInputError(TextView view, CharSequence message) {
        // 0xFFFF0000 is opaque red in ARGB, and the span covers the whole message.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        view.setError(ssbuilder);
        // Focus moves to the failing field, so its error popup is what the user sees.
        view.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // When StartGuard.startOnce() returns false, the click is ignored entirely.
        if (!StartGuard.startOnce()) {
            return;
        }
        // The back button and the title only send the broadcast.
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.login_btn_login_action) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.login_btn_regist) {
            // The register button submits with an empty verification code; onResult is the path
            // that supplies a real one.
            if (validateInput()) {
                requestRegister(usernameInput.getText().toString(), passwordInput.getText().toString(), "");
            }
        } else if (v.getId() == 0) {
            // 拨打所点的号码
            TextView phone = (TextView) v;
            // Views with id 0 are treated as TextViews holding a phone number, which is opened as
            // a tel: URI with ACTION_VIEW. Empty text does nothing, and any exception from
            // startActivity leaves the screen unchanged.
            CharSequence phoneNumber = phone.getText();
            if (phoneNumber != null && phoneNumber.toString().length() > 0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber.toString()));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        } else if (v.getId() == R.id.btn_register_agreement) {
            // "15" is the same tag this screen passes to setPageTag.
            WebActivity.recordSource("15");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("weburlkey", GameBoxApplication.getChannelKey());
            startActivity(intent);
        }
    }

    @Override
    public void onResult(String validCode) {
        // The fields are validated again because the user may have edited them while the popup was
        // open.
        if (validateInput()) {
            requestRegister(usernameInput.getText().toString(), passwordInput.getText().toString(), validCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The broadcast is sent only when a cached user id exists and userModel has auth 0.
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            if (userModel != null && userModel.getAuth() == 0) {
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space hides the keyboard.
        KeyboardUtil.hideSoftInput(RegisterActivity.this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 11001 with RESULT_OK completes registration here; any other result is
        // passed to super and nothing more.
        if (11001 == requestCode && Activity.RESULT_OK == resultCode) {
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }

            // Auth and payAuth are reset to 0 before the success path, which saves the session and
            // opens the success screen.
            userModel.setAuth(0);
            userModel.setPayAuth(0);
            onRegisterSuccess(userModel);
        }
    }

}
