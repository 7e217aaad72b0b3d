/*
 * Shows the SMS registration layout, reads the "regioncode" extra and tints the status bar on API
 * 19 and up. The page is left by broadcasting the class name plus createdTime through
 * ActivityNavigator. Any cached user id on resume sends that broadcast at once. Request 11001
 * returning OK saves the session for user when one is set.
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

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

/**
 * 短信注册界面
 */
public class SmsRegisterActivity extends BaseActivity implements View.OnClickListener{

	private TipsDialog tipsDialog;
	/**
	 * Stays "0" when the extra is missing or null; regionCodeValue copies it at the end of
	 * onCreate.
	 */
	private String regionCode = "0";
	private String regionCodeValue = "0";
	private UserInfo user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_sms_register);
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
		regionCodeValue = regionCode;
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
		if(!GameBoxApplication.getCachedUserId().isEmpty()){
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		}
	}

	/**
	 * 登录成功后的处理事件
	 */
	private void onRegisterSuccess(UserInfo user){
		// The session is saved first, then the same close broadcast used elsewhere on this page is
		// sent.
		GameBoxApplication.saveUserSession(user);
		ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 程序回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If user was set before the verification screen returned OK, the flags are cleared
		// before the session is saved.
		if (11001 == requestCode
				&& resultCode == Activity.RESULT_OK) {
			if (tipsDialog != null) {
				tipsDialog.dismiss();
				tipsDialog = null;
			}
			if (user != null) {
				user.setAuth(0);
				user.setPayAuth(0);
				onRegisterSuccess(user);
			}
			// Sent for every OK result on request 11001, whether or not a user was set.
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		}
	}

}
