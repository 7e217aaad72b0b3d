/*
 * Second registration step. It receives a register code, a uid and a suggested username from the
 * launching intent, lets the user edit the username and choose a password, and checks both with
 * validateAccount. It then submits them with GameApi.register, whose result goes to a
 * RegisterSetPswCallback built with this activity. onRegisterSuccess saves the session and sends
 * the ActivityNavigator broadcast keyed by class name plus createdTime.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

/***************************************************************
 * 类描述：设置密码
 *****************************************************************/

public class RegisterSetPswActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameInput;       // 用户账号输入框
    private EditText passwordInput;         // 用户密码输入框
    private String registerUid;  // 注册uid
    private String registerCode;   //注册码
    private TextView submitButton;

    private String regionCode = "0";
    private String unusedRegionCode = "0";

    TipsDialog tipsDialog;

    UserInfo userModel = null;
    String extraText = "";

    /**
     * Starts as the intent's suggested name and is overwritten by the trimmed field text on each
     * submit.
     */
    String username;  //用户输入的用户名
    String password;   //用户输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_register_set_psw);
        setPageTag("14");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When there are no extras, registerCode, registerUid and username all stay null.
            registerCode = extras.getString("register_code");  //注册码
            // getInt returns 0 for a missing key, so an absent uid becomes the string "0".
            registerUid = extras.getInt("register_uid") + "";  //uid
            username = extras.getString("register_username");  //用户名
        }
        initViews();
        // The text watcher is attached after the prefill, so setting the suggested name does not
        // trigger it.
        usernameInput.setText(username);
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean translucentStatusBar) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (translucentStatusBar) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            if (userModel != null && userModel.getAuth() == 0) {
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            }
        }

    }


    private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("设置账户密码");
        usernameInput = (EditText) findViewById(R.id.yt_custom_dialog_1_et);   //账号
        passwordInput = (EditText) findViewById(R.id.yt_custom_dialog_2_et);  //密码
        submitButton = (TextView) findViewById(R.id.btn_register_tv);   //注册按钮
        // Only the submit button gets this listener here, and onClick matches it by object
        // identity.
        submitButton.setOnClickListener(this);
    }


    void onRegisterSuccess(UserInfo userModel) {
        GameBoxApplication.saveUserSession(userModel);
        ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            submitRegistration();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (11001 == requestCode && Activity.RESULT_OK == resultCode) {
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            // Auth and payAuth are reset to 0 before the session is saved.
            userModel.setAuth(0);
            userModel.setPayAuth(0);
            onRegisterSuccess(userModel);
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
    }

    /**
     * Checks stop at the first failure and post a single message. Unlike RegisterActivity there is
     * no 20-character maximum, and the username checks are split around the password checks.
     */
    private boolean validateAccount(String username, String password) {
        String msg = "";
        boolean valid = true;
        if (cn.mibetia.util.StringUtils.isEmpty(username)) {
            msg = "账号不能为空.";
            valid = false;
        } else if (username.length() < 6) {
            msg = "账号不能小于6位.";
            valid = false;
        } else if (cn.mibetia.util.StringUtils.isEmpty(password)) {
            msg = "密码不能为空.";
            valid = false;
        } else if (password.length() < 6) {
            msg = "密码不能小于6位.";
            valid = false;
        }
        if (valid) {
            // Any character above 255 is rejected, so a password containing a Chinese character
            // fails while ASCII and Latin-1 pass.
            for (char c : password.toCharArray()) {
                if (c > 255) {
                    msg = "密码格式错误.";
                    valid = false;
                    break;
                }
            }
        }
        // Same character set as RegisterActivity: letters, digits, '.', '_' and '@'.
        if (valid && username.matches("[a-zA-Z0-9._@]+") == false) {
            msg = "用户名格式错误.";
            valid = false;
        }
        // For example, "12345678" passes every check above and fails only here.
        if (valid && username.matches("[0-9]{1,}")) {
            msg = "用户名不能为全数字";
            valid = false;
        }
        if (!valid) {
            // Only the first failing rule is reported, via GameBoxApplication.postStringMessage.
            GameBoxApplication.postStringMessage(msg);
        }
        return valid;
    }

    /**
     * 用户名密码注册
     */
    private void submitRegistration() {
        // Both values are trimmed before validation and sending, so " abcdef " is checked and
        // submitted as "abcdef".
        username = this.usernameInput.getText().toString().trim();
        password = this.passwordInput.getText().toString().trim();
        if (!validateAccount(username, password)) {
            return;
        }
        // The username and password fields are updated before this call, and registerUid and
        // registerCode come unchanged from the intent.
        GameApi.register(this, registerUid, username, password, registerCode, new RegisterSetPswCallback(this));
    }


}
