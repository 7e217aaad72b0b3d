/*
 * Registration-success screen. It shows one of two binding-button layouts, chosen by the
 * application's isVibrationEnabled flag. Either binding button opens BindingPhoneActivity, the
 * home button returns to MainActivity on tab 0, and back or the title only send the
 * ActivityNavigator broadcast keyed by class name plus createdTime. Every handled click ends with
 * that broadcast.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

/***************************************************************
 * 类描述：注册成功界面
 *****************************************************************/

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_register_success);
        setPageTag("15");

        ((TextView) findViewById(R.id.topbar_title)).setText(R.string.register_success_tips);

        // Exactly one of the two binding layouts is visible; the flag picks the special one when
        // true.
        if (GameBoxApplication.getInstance().isVibrationEnabled()) {
            findViewById(R.id.register_success_binding_normal_btn_layout).setVisibility(View.GONE);
            findViewById(R.id.register_success_binding_special_btn_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.register_success_binding_normal_btn_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.register_success_binding_special_btn_layout).setVisibility(View.GONE);
        }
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
    public void onClick(View v) {
        // When StartGuard.startOnce() returns false, the click is ignored.
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.register_success_binding_now || v.getId() == R.id.register_success_binding) {
            startActivity(new Intent(RegisterSuccessActivity.this, BindingPhoneActivity.class));
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.register_success_return_home) {
            // The pending tab is set before MainActivity starts, so it is already in place when
            // that activity launches.
            MainActivity.setPendingTab(0);
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
            // task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
    }
}
