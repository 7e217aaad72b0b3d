/*
 * Registers a user by phone in two steps. The code link asks GameApi.sendSmsCode to send an SMS
 * code, and the register button asks GameApi.verifyPhoneCode to check the phone and code. Both
 * calls pass this activity as the ResultCallback and keep the returned request id, so onResult can
 * tell the replies apart. A code reply starts a countdown thread, and a verify reply opens
 * RegisterSetPswActivity with the user id, the code and the user name. Each request shows a
 * non-cancelable progress dialog, which onResult and onError close.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.CountdownRunnable;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.ProfitBean;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.ActivityStack;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PhoneRegisterActivity extends BaseActivity implements
        View.OnClickListener, ResultCallback {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView registerButton;
    private TextView agreementText;
    private TextView otherWayText;
    private TextView loginButton;
    TextView getCodeText;

    /**
     * Ids returned by the GameApi calls. onResult compares the reply's id against both, so a reply
     * matching neither only closes the dialog.
     */
    private int registerRequestId;
    private int codeRequestId;
    private SmsSendReceiver receiver = null;
    String savedPhone;
    String initPassword;
    private String regionCode = "0";
    private String savedRegionCode = "0";
    boolean ready = false;
    int countdown = 0;
    private Thread countdownThread;
    private CountdownRunnable countdownTask;
    private String savedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent, tinted status bar is applied only on API 19 and later, where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= 19) {
            this.setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_sms_register);
        setPageTag("36");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
            this.regionCode = bundle.getString("regioncode");
        }
        this.savedRegionCode = this.regionCode;

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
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

    @Override
    protected void onResume() {
        super.onResume();
        // When a cached user id is non-empty on return to this screen, the same broadcast the back
        // button sends goes out at once.
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("注册");

        phoneEdit = (EditText) findViewById(R.id.register_phone_edit_phone);
        codeEdit = (EditText) findViewById(R.id.register_phone_edit_verification_code);
        registerButton = (TextView) findViewById(R.id.phone_reg_btn);
        agreementText = (TextView) findViewById(R.id.phone_reg_agree_tv);
        otherWayText = (TextView) findViewById(R.id.other_way_reg_tv);
        loginButton = (TextView) findViewById(R.id.login_btn);
        getCodeText = (TextView) findViewById(R.id.register_phone_get_verification_code);

        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        otherWayText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    /**
     * The map is built before the check, but the request object is created only when ready is
     * true; otherwise the call does nothing.
     */
    void requestContent(String phone) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("content", phone);

        if (!ready)
            return;

        new PhoneRegisterCallback(this, this, PacketConfig.code300015, parameter);
    }

    ProgressDialog progressDialog;

    /**
     * Both fields are trimmed, so input of only spaces counts as empty and shows the prompt
     * message instead of sending a request.
     */
    private void requestRegister() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
            GameBoxApplication.postStringMessage("请输入正确的手机号码和验证码");
            return;
        }

        if (!StringUtils.isEmpty(phone)) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = ProgressDialog.show(PhoneRegisterActivity.this,
                    null, getString(R.string.tips_processing), false, false);
            registerRequestId = GameApi.verifyPhoneCode(this, phone, code, this);
            // Kept so the verify reply can pass the code on to RegisterSetPswActivity as
            // "register_code".
            savedCode = code;
        }
    }

    /**
     * Saves a non-null user as the session, opens SettingRegisterPwdActivity with the region code
     * and initPassword, and then finishes, which takes this screen off the back stack.
     */
    void gotoSetPassword(UserInfo userinfo) {
        if (userinfo != null)
            GameBoxApplication.saveUserSession(userinfo);

        Intent intent = new Intent(this, SettingRegisterPwdActivity.class);
        intent.putExtra("regioncode", savedRegionCode);
        intent.putExtra("initPwd", initPassword);
        startActivity(intent);
        this.finish();
    }

    final void gotoRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("regioncode", savedRegionCode);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (!StartGuard.startOnce()) return;

        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.register_phone_get_verification_code) {
            requestSmsCode();
        } else if (v.getId() == R.id.phone_reg_btn) {
            requestRegister();
        } else if (v.getId() == R.id.login_btn) {
            // If LoginActivity sits directly below in the stack, this screen closes itself through
            // the broadcast instead of starting a second login screen.
            if (ActivityStack.getPreviousActivity() instanceof LoginActivity) {
                KeyboardUtil.hideSoftInput(this);
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("regioncode", savedRegionCode);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.other_way_reg_tv) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("regioncode", savedRegionCode);
            startActivity(intent);
        } else if (v.getId() == R.id.phone_reg_agree_tv) {
            // Records source "15" before opening WebActivity, whose URL key is the channel key.
            WebActivity.recordSource("15");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("weburlkey", GameBoxApplication.getChannelKey());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Empty or blank phone input is ignored without any message. The type is sent as the
        // string "7".
        if (!StringUtils.isEmpty(phone)) {
            // 请求服务端发送验证码
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = ProgressDialog.show(PhoneRegisterActivity.this,
                    null, getString(R.string.tips_processing), false, false);
            codeRequestId = GameApi.sendSmsCode(this, phone, String.valueOf(7), this);
        }
    }

    private Handler countdownHandler = new PhoneRegisterHandler(this);

    // 请求结果返回
    @Override
    public void onResult(String content, String from, int requestId) {
        // The dialog is closed for every reply, before the request id is checked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }

        if (requestId == codeRequestId) {
            GameBoxApplication.postStringMessage("验证码已发送.");
            // A new CountdownRunnable and thread are created for each code reply, with
            // countdownHandler passed in.
            countdownTask = new CountdownRunnable(countdownHandler, 60, 144);
            countdownThread = new Thread(countdownTask);
            countdownThread.start();
        } else if (requestId == registerRequestId) {
            ProfitBean bean = GsonUtil.getInstance().fromJson(content, ProfitBean.class);
            // When parsing gives null, the user stays on this screen with only the dialog closed.
            if (bean != null) {
                Intent intent = new Intent(this, RegisterSetPswActivity.class);
                intent.putExtra("register_uid", bean.userid);
                intent.putExtra("register_code", savedCode);
                intent.putExtra("register_username", bean.username);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent is reached only by touches that no view consumed, so tapping empty
        // space hides the keyboard.
        KeyboardUtil.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    @Override
    public void onError(boolean orientationError, String msg, int requestId) {
        // The message is shown only when the flag is true; the dialog is closed in either case.
        if (orientationError) {
            GameBoxApplication.postStringMessage(msg);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
