/*
 * Login screen that takes an account and a password, refuses to continue while either is empty,
 * and sends both with the current region code as a code210001 request through LoginCallback while
 * a progress dialog the user cannot dismiss is shown. The region code comes from the launching
 * intent's "regioncode" extra and is passed on to the register, forgot-password and SMS-login
 * screens this activity opens. onLoginSuccess stores the session and sends an ActivityNavigator
 * broadcast keyed by this class name plus createdTime. The back button, an already cached user id
 * on resume and an OK result for request 11001 send the same broadcast.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.ActivityStack;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;

    View clearUsernameButton;
    EditText usernameEdit;

    ProgressDialog progressDialog;

    /**
     * Stays "0" unless the launching intent carries a non-null "regioncode" extra.
     */
    private String regionCode = "0";// 国家 地区
    /**
     * Copied from regionCode in onCreate; this is the value sent with the login request and
     * forwarded to the screens this activity opens.
     */
    private String cRegionCode = "0"; // 当前显示区域编码
    TipsDialog tipsDialog;
    /**
     * Null means no login is waiting to be completed; onResume only broadcasts while it is null,
     * and onActivityResult fills in its auth fields before saving it.
     */
    UserInfo pendingModel = null;

    String defaultText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar and tint are applied only on API 19 and later, which matches
        // the @TargetApi(19) on setTranslucentStatusBar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusBar(true);

            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_login);
        setPageTag("14");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("regioncode")) {
            String regionCodeBundle = bundle.getString("regioncode");
            if (regionCodeBundle != null) {
                regionCode = bundle.getString("regioncode");
            }
        }
        cRegionCode = regionCode;
        // Must run before the next two lines, because usernameEdit is only assigned inside
        // initViews.
        initViews();
        usernameEdit.setText(GameBoxApplication.getStoredAccount());
        // The watcher is added after the stored account is filled in, so filling it in is not
        // reported to LoginInputWatcher.
        usernameEdit.addTextChangedListener(new LoginInputWatcher(this));
    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent-status bit and AND with its complement clears it; the other
            // window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cached user id means a session already exists, so the screen sends its broadcast
        // unless a login is still waiting in pendingModel.
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            if (pendingModel == null) {
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            }
        }
    }

    /**
     * Initialze the views.
     */
    private void initViews() {
        /* TopBar title. */
        TextView title = (TextView) findViewById(R.id.topbar_title);
        title.setText(R.string.string_login);

        /* Account, password. */
        usernameEdit = (EditText) findViewById(R.id.login_edit_username);
        passwordEdit = (EditText) findViewById(R.id.login_edit_password);
        clearUsernameButton = findViewById(R.id.login_edit_clear_username);
    }

    void onLoginSuccess(UserInfo userInfo) {
        GameBoxApplication.saveUserSession(userInfo);

        ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
    }

    private void doLogin(String username, String password) {
        Map<String, Object> reqContent = new HashMap<String, Object>();
        reqContent.put("regioncode", cRegionCode);
        reqContent.put("username", username);
        reqContent.put("password", password);

        // Any earlier dialog is cancelled first, so repeated submits never leave two progress
        // dialogs on screen.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // Indeterminate is false and cancelable is false, so the user cannot close the dialog; it
        // stays referenced in progressDialog.
        progressDialog = ProgressDialog.show(LoginActivity.this, null, getString(R.string.tips_processing), false, false);
        // The callback object is not kept; its constructor receives the activity, the request
        // code, the parameter map and the raw credentials.
        new LoginCallback(this, this, PacketConfig.code210001, reqContent, username,
                password);
    }

    /**
     * Basic text box's empty test.
     */
    private boolean validateInput() {
        // The username is checked first, so when both fields are empty only the username gets the
        // error and the focus; each field's hint text is reused as its message.
        if (null == usernameEdit.getText() || (0 == usernameEdit.getText().toString().length())) {
            showFieldError(usernameEdit, getText(R.string.login_edit_hint_username));
            return false;
        } else if (null == passwordEdit.getText() || (0 == passwordEdit.getText().toString().length())) {
            showFieldError(passwordEdit, getText(R.string.login_edit_hint_password));
            return false;
        }

        return true;
    }

    /**
     * Show a text field's error in foreground color (red).
     */
    private static void showFieldError(TextView textField, CharSequence errorMsg) {
        // 0xFFFF0000 is opaque red in ARGB.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
        // The span covers the whole message, from 0 to its length, with no span flags.
        ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
        textField.setError(ssbuilder);
        textField.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // When StartGuard.startOnce() returns false, the click is dropped before any branch runs.
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            KeyboardUtil.hideSoftInput(LoginActivity.this);
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.login_btn_login) {
            if (validateInput()) {
                KeyboardUtil.hideSoftInput(LoginActivity.this);
                doLogin(usernameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        } else if (v.getId() == R.id.login_btn_register) {
            // If the screen below this one is already PhoneRegisterActivity, the same broadcast as
            // the back button is sent instead of starting another register screen.
            if (ActivityStack.getPreviousActivity() instanceof PhoneRegisterActivity) {
                KeyboardUtil.hideSoftInput(LoginActivity.this);
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            } else {
                Intent intent = new Intent(this, PhoneRegisterActivity.class);
                intent.putExtra("regioncode", cRegionCode);

                startActivity(intent);
            }
        } else if (v.getId() == R.id.login_forgot_password) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("regioncode", cRegionCode);

            startActivity(intent);
        } else if (v.getId() == R.id.login_edit_clear_username) {
            usernameEdit.setText("");
        } else if (v.getId() == R.id.login_btn_sms) {
            Intent intent = new Intent(this, SmsLoginActivity.class);
            intent.putExtra("regioncode", cRegionCode);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11001 with RESULT_OK is handled; the tips dialog is closed, both auth
        // values are set to 0 and the waiting user is saved through onLoginSuccess.
        if (11001 == requestCode && Activity.RESULT_OK == resultCode) {
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            pendingModel.setAuth(0);
            pendingModel.setPayAuth(0);
            onLoginSuccess(pendingModel);
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself hides the soft keyboard before normal
        // handling.
        KeyboardUtil.hideSoftInput(LoginActivity.this);
        return super.onTouchEvent(event);
    }

}
