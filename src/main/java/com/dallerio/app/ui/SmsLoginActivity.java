/*
 * Signs a user in with a phone number and an SMS code, and sends the region code from the
 * "regioncode" extra with each login request. Sending a code goes through GameApi.sendSmsCode, and
 * a matching onResult starts a countdown thread that reports to countdownHandler. Login is handed
 * to SmsLoginCallback with the phone and code fields. The page is left by broadcasting the class
 * name plus createdTime through ActivityNavigator, whether on back, on success or when the user is
 * already logged in. One progress dialog is replaced on each request and cancelled when a result
 * or error arrives.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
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
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信登陆界面
 */
public class SmsLoginActivity extends BaseActivity implements View.OnClickListener, ResultCallback{

	private EditText phoneInput; // 手机号
	private EditText codeInput;  // 验证码
	ProgressDialog progressDialog; // 进度提示框
	TextView sendCodeView; // 发送验证码
	private TextView loginButton; // 登录按钮
	/**
	 * Holds the id returned by GameApi.sendSmsCode; onResult compares its type argument with it to
	 * tell the code-send reply from others.
	 */
	private int requestId; // 请求ID
	private Thread countdownThread;
	private CountdownRunnable countdownTask;
	private String regionCode = "0";
	private String regionCodeValue = "0";
	TipsDialog tipsDialog;
	/**
	 * Package-visible and null until it is set from outside these methods; onResume and
	 * onActivityResult read it.
	 */
	UserInfo user = null;
	int loginStatus = 0;
	String loginMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_sms_login);
        setPageTag("14");
        
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if(bundle.containsKey("regioncode")){
				if(bundle.getString("regioncode") != null){
					regionCode = bundle.getString("regioncode");
				}
			}
		}
		// regionCodeValue is what doLogin sends; it stays "0" when the extra is absent or null.
		regionCodeValue = regionCode;
		initViews();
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

	@Override
	protected void onResume() {
		super.onResume();
		// 如果用户已经登录,直接跳转到原界面
		if(!GameBoxApplication.getCachedUserId().isEmpty()
				&& user != null
				&& user.getAuth() == 0){
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		}
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		((TextView)findViewById(R.id.topbar_title)).setText(R.string.string_login);
		phoneInput = (EditText) findViewById(R.id.login_phone_edit_phone);
		codeInput = (EditText) findViewById(R.id.login_phone_edit_verification_code);
		sendCodeView = (TextView) findViewById(R.id.login_phone_verification_code);
		loginButton = ((TextView) findViewById(R.id.login_btn_login));
		// Only the login button gets a listener here, while onClick also compares against
		// sendCodeView and the top bar ids.
		loginButton.setOnClickListener(this);
	}


	/**
	 * 登录成功后的处理事件
	 */
	void onLoginSuccess(UserInfo user){
		GameBoxApplication.saveUserSession(user);
		ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_public_topbar_back
				|| v.getId() == R.id.topbar_title) {
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		} else if (v.equals(sendCodeView)) {
			sendVerificationCode();
		} else if (v.equals(loginButton)) {
			doLogin(phoneInput.getText().toString(), codeInput.getText().toString());
		}
	}

	/**
	 * 程序回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11001 with RESULT_OK clears both auth flags before the session is saved; user
		// must already be set by then.
		if (11001 == requestCode
				&& resultCode == Activity.RESULT_OK) {
			if (tipsDialog != null) {
				tipsDialog.dismiss();
				tipsDialog = null;
			}
			user.setAuth(0);
			user.setPayAuth(0);
			onLoginSuccess(user);
			// onLoginSuccess has already sent this same broadcast, so it goes out twice on this
			// path.
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		}
	}

	/**
	 * 请求登录
	 */
	private void doLogin(String phone, String code) {
		Map<String, Object> parameters = null;
		parameters = new HashMap<String, Object>();
		// The fields are sent as typed, even when they are empty.
		parameters.put("regioncode", regionCodeValue);
		parameters.put("phone", phone);
		parameters.put("code", code);
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.tips_processing), false, false);
		// Constructing SmsLoginCallback starts the request for PacketConfig.code300017, and this
		// activity keeps no reference to it.
		new SmsLoginCallback(this, this, PacketConfig.code300017, parameters);
	}

	/**
	 * 发送手机验证码
	 */
	private void sendVerificationCode() {
		String phone = phoneInput.getText().toString();
		// An empty phone field does nothing: no dialog is shown and no request is sent.
		if (!StringUtils.isEmpty(phone)) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.tips_processing), false, false);
			requestId = GameApi.sendSmsCode(this, phone, String.valueOf(8), this);
		}

	}

	/**
	 * 手机短信请求后的处理事件
	 */
	@Override
	public void onResult(String data, String message, int type) {
		// Only the reply whose type equals requestId starts the countdown; every call still
		// cancels a dialog that is showing, unless the activity is finishing.
		if (type == requestId) {
			GameBoxApplication.postStringMessage("验证码已发送.");
			countdownTask = new CountdownRunnable(countdownHandler, 60, 0x90);
			// The countdown runs on its own thread and reports through countdownHandler, an
			// SmsLoginHandler bound to this activity.
			countdownThread = new Thread(countdownTask);
			countdownThread.start();
		}
		if (progressDialog != null && progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public void onError(boolean topToast, String msg, int requestType) {
		// topToast decides whether msg is shown; the dialog is cancelled either way.
		if (topToast) {
			GameBoxApplication.postStringMessage(msg);
		}
		if (progressDialog != null && progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 屏幕触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method, so tapping empty space hides
        // the keyboard.
        KeyboardUtil.hideSoftInput(this);
		return super.onTouchEvent(event);
	}

	/**
	 * 计时处理.
	 */
	private Handler countdownHandler = new SmsLoginHandler(this);
}
