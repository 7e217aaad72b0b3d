/*
 * Asks the signed-in user to set a login password, with the bound phone shown partly masked. It
 * submits that password together with the initial password passed in the intent. The top bar has
 * no back button or title, only a skip button that sends the close broadcast. The open button runs
 * validateInputs, hides the keyboard and calls submitPassword, which shows a progress dialog and
 * hands the parameters to SettingRegisterPwdCallback with PacketConfig.code210026.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingRegisterPwdActivity extends BaseActivity implements View.OnClickListener
{

    private EditText passwordEdit, confirmPasswordEdit;

    private TextView boundPhoneText;

    private TextView skipButton;

    private TextView openButton;

    /**
     * Session user read in onCreate; when it is null, the phone line keeps its layout text.
     */
    UserInfo userInfo;
 
    ProgressDialog progressDialog;
    
    /**
     * Comes from the "initPwd" extra; it stays null when the extra is absent or null and is still
     * put into the params as "initpassword".
     */
    private String initPwd;

    private String regionCode = "0";

    /**
     * Copied from regionCode after the extras are read; this is the value submitted.
     */
    private String currentRegion = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS needs API 19, so the translucent, tinted status bar is set up
        // only from that version.
        if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentFlag(true);
			StatusBarHelper helper = new StatusBarHelper(this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
        setContentView(R.layout.activity_setting_login_pwd);
        setPageTag("36");
        Bundle bu = getIntent().getExtras();
        if (bu != null)
        {
            if (bu.containsKey("regioncode") && bu.getString("regioncode") != null)
            {
                regionCode = bu.getString("regioncode");
            }
            if (bu.containsKey("initPwd") && bu.getString("initPwd") != null)
            {
                initPwd = bu.getString("initPwd");
            }
        }
        currentRegion = regionCode;
        initViews();
        userInfo = GameBoxApplication.getUserSession();
        if (userInfo != null)
        {
        	String phone = "";
        	// Only 11-character numbers are masked; for example, 12345678901 becomes 123******01
        	// with start 3 and count 6. Any other length puts an empty string into the formatted
        	// text.
        	if(userInfo.getPhone().length() == 11){
        		phone = maskPhone(userInfo.getPhone(), 3, 6);
        	}
            boundPhoneText.setText(getString(R.string.binding_phone_has_binding_phone, phone));
        }
    }
    

    @TargetApi(19)
	private void setTranslucentFlag(boolean on) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		if (on) {
			lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		w.setAttributes(lp);
	}

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initViews()
    {

        // 页面标题栏 无返回键 只有 跳过键
        findViewById(R.id.btn_public_topbar_back).setVisibility(View.GONE);
        findViewById(R.id.topbar_title).setVisibility(View.GONE);

        passwordEdit = (EditText) findViewById(R.id.activity_setting_login_edit_password_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.activity_setting_login_edit_confirm_password_et);
        boundPhoneText = (TextView) findViewById(R.id.activity_setting_login_has_binding_phone_tv);

        openButton = (TextView) findViewById(R.id.activity_setting_login_open_btn_tv);
        // The top bar's complete button is reused as the skip button: it is relabelled, made
        // visible, and onClick treats its id as skip.
        skipButton = (TextView) findViewById(R.id.btn_public_topbar_complete);
        skipButton.setText("跳过");
        skipButton.setVisibility(View.VISIBLE);

        openButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

    }

    
    /**
     * Package-private entry point that sends the same broadcast as the skip button.
     */
    final void closeActivity(){
        ActivityNavigator.sendBroadcast(this,getClass().getName()+this.createdTime);
    }
    
    private void submitPassword(String password)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode", currentRegion);
        params.put("password", password);
        params.put("initpassword", initPwd);
        // Any earlier dialog is cancelled before a new non-cancelable one is shown, so repeated
        // submits do not stack dialogs.
        if (progressDialog != null)
        {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing),
                false, false);
        
        // The plain password is also passed to the callback alongside the request parameters.
        new SettingRegisterPwdCallback(this, this, PacketConfig.code210026, params, password);
    }

    private boolean validateInputs()
    {
        // The checks run in order and stop at the first failure, whose field gets the error and
        // focus: empty password, then length outside 6 to 20 inclusive (5 characters fail), then
        // empty confirmation, then a mismatch.
        if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() == 0)
        {
            showError(passwordEdit, passwordEdit.getHint());
            return false;
        }

        if (passwordEdit.getText().toString().length() < 6
                || passwordEdit.getText().toString().length() > 20)
        {
            showError(passwordEdit, getText(R.string.find_password_edit_password_error_lenght));
            return false;
        }

        if (confirmPasswordEdit.getText() == null
                || confirmPasswordEdit.getText().toString().length() == 0)
        {
            showError(confirmPasswordEdit, confirmPasswordEdit.getHint());
            return false;
        }

        if (confirmPasswordEdit.getText().toString()
                .equals(passwordEdit.getText().toString()) == false)
        {
            showError(confirmPasswordEdit, getText(R.string.find_password_edit_password_error_match));
            return false;
        }

        return true;
    }

    private static void showError(TextView tv, CharSequence text)
    {
        // An opaque red span over the whole message, so the error text shows in red.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(text);
        ssbuilder.setSpan(fgcspan, 0, text.length(), 0);
        tv.setError(ssbuilder);
        tv.requestFocus();
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored whenever StartGuard.startOnce() returns false.
        if (!StartGuard.startOnce())
        {
			return;
		}
        if (v.getId() == R.id.btn_public_topbar_complete)
        {
            ActivityNavigator.sendBroadcast(this,getClass().getName()+this.createdTime);
        }
        else if (v.getId() == R.id.activity_setting_login_open_btn_tv)
        {
            if (validateInputs() == true)
                
            {
                KeyboardUtil.hideSoftInput(this);
                submitPassword(passwordEdit.getText().toString());
            }
        }
    }
    
    public static String maskPhone(String input, int start, int count) {

	    // Returns "" when input is null, shorter than start+count, or when start or count is not
	    // positive, so index 0 can never be masked.
	    if (null == input || input.length() < (start + count) || start <= 0 || count <= 0) {
	        return "";
	    }

	    StringBuilder sb = new StringBuilder();

	    for (int i = 0; i < input.length(); i++) {
	        char c = input.charAt(i);
	        // Indices start through start+count-1 become '*' and every other character is copied
	        // as is.
	        if (start <= i && i < (start + count)) {
	            sb.append('*');
	        } else {
	            sb.append(c);
	        }
	    }

	    return sb.toString();
	}

}
