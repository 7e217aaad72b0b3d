/*
 * Lets the signed-in user view and edit real-name details: name, ID number and address. onCreate
 * reads the region code and an optional flag from the intent, and sends users without a cached id
 * to login. Otherwise it loads the stored details with code210033 behind a progress dialog.
 * showRealNameInfo fills the fields and locks the name and ID once they are on record. Saving from
 * the top bar's right text runs only when modified is true and validateInput passes, then submits
 * with code210034; leaving by the back key or top-bar back while modified shows a save prompt
 * instead.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.IdentityInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;
import cn.mibetia.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置隐私信息
 */
public class UserInfoSetPrivateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 属性变量
     */
    String regionCode = "0";
    /**
     * Shared by load and submit; each new request cancels the previous dialog before showing its
     * own.
     */
    ProgressDialog progressDialog;
    private TipsDialog tipsDialog;

    /**
     * 控件变量
     */
    EditText realNameInput;
    EditText idCardInput;
    EditText addressInput;

    /**
     * 修改标识
     */
    boolean modified = false;
    private boolean certificationValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }

        setContentView(R.layout.activity_user_info_set_private);
        setPageTag("39");

        initViews();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("regioncode")
                    && bundle.getString("regioncode") != null) {
                regionCode = bundle.getString("regioncode");
            }

            if (bundle.containsKey("ceritification_valid")) {
                certificationValid = bundle.getBoolean(
                        "ceritification_valid", false);
            }
        }

        // Details are loaded only for a signed-in user; otherwise login opens with the same region
        // code.
        if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("regioncode", regionCode);
            this.startActivity(intent);
        } else {
            loadRealNameInfo();
        }
    }

    // 切换状态栏半透明标志
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit changes; all other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        realNameInput = (EditText) findViewById(R.id.user_info_name_value);
        idCardInput = (EditText) findViewById(R.id.user_info_id_card_value);
        addressInput = (EditText) findViewById(R.id.user_info_addr_value);
    }

    /**
     * 展示实名认证信息
     */
    void showRealNameInfo(IdentityInfo idCard) {
        // A null record leaves all three fields as they are.
        if (idCard != null) {
            if (idCard.getRealName() != null) {
                realNameInput.setText(idCard.getRealName());
                // A name or ID already on record is shown read-only, while the address stays
                // editable.
                realNameInput.setEnabled(false);
            }

            if (idCard.getIdNum() != null) {
                idCardInput.setText(idCard.getIdNum());
                idCardInput.setEnabled(false);
            }

            if (idCard.getAddress() != null) {
                addressInput.setText(idCard.getAddress());
            }
        }
    }

    // Submit the real-name information
    final void submitRealName(final String realName, final String idCardNum,
            final String addr, final boolean resultFlag) {
        // Any earlier dialog is cancelled so that the non-cancelable processing dialog is the only
        // one referenced.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.tips_processing), false, false);

        Map<String, Object> urlParams = new HashMap<String, Object>();
        // The values are sent as given; onClick turns null field text into an empty string before
        // calling here, and resultFlag goes on to the callback.
        urlParams.put("realname", realName);
        urlParams.put("idnum", idCardNum);
        urlParams.put("address", addr);
        urlParams.put("regioncode", regionCode);
        new UserInfoPrivateCallback(this, this, PacketConfig.code210034,
                urlParams, resultFlag);
    }

    // 加载实名认证信息
    private void loadRealNameInfo() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.tips_loading), false, false);

        Map<String, Object> urlParams = new HashMap<String, Object>();
        // Only the region code is sent with code210033, under a non-cancelable loading dialog.
        urlParams.put("regioncode", regionCode);
        new UserInfoPrivateLoadCallback(this, this, PacketConfig.code210033,
                urlParams);
    }

    // 确认对话框
    private boolean confirmLeave() {
        // With unsaved edits, any earlier prompt is replaced by a fresh save prompt and false is
        // returned so the caller stays; without edits nothing shows and true lets the caller
        // leave. modified itself is not changed here.
        if (modified) {
            if (tipsDialog != null && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            tipsDialog = null;
            tipsDialog = new TipsDialog(this, "提示", "保存本次编辑？",
                    "不保存", "保存",
                    new UserInfoSetPrivateDialogListener(this));
            tipsDialog.show();
        }

        return !modified;
    }

    /**
     * 校验输入的姓名、身份证号和地址。
     */
    public boolean validateInput() {
        // Checks run in order and stop at the first failure, which marks that field; a null
        // Editable skips its check.
        if (realNameInput.getText() != null
                && StringUtils.isEmpty(realNameInput.getText().toString())) {
            showError(realNameInput, getString(R.string.tips_input_name));
            return false;
        }

        if (idCardInput.getText() != null
                && StringUtils.isEmpty(idCardInput.getText().toString())) {
            showError(idCardInput, getString(R.string.tips_input_id));
            return false;
        }

        // The address is optional but limited to 100 characters: 100 passes, 101 fails.
        if (addressInput.getText() != null
                && addressInput.getText().toString().length() > 100) {

            showError(addressInput, getString(R.string.tips_set_address_max,
                    100));
            return false;
        }

        return true;
    }

    /**
     * 为输入框显示红色错误提示并获取焦点
     */
    private static void showError(TextView textView, CharSequence error) {
        // The message is wrapped in an opaque red span over its full length before setError, and
        // focus moves to the field so the user sees the error.
        final ForegroundColorSpan fgcspan = new ForegroundColorSpan(
                0xFFFF0000);
        final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        textView.setError(ssbuilder);
        textView.requestFocus();
    }

    // 当输入以后，点击后退，触发确认对话框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back press down is intercepted, not repeats or the release; with unsaved
        // edits it is consumed, so the activity stays and the prompt shows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (confirmLeave()) {
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // View点击事件
    @Override
    public void onClick(View view) {
        if (!StartGuard.startOnce()) {
            return;
        }

        if (view.getId() == R.id.btn_public_topbar_back
                || view.getId() == R.id.topbar_title) {
            // Top-bar back closes the screen through the broadcast only when confirmLeave allows
            // it.
            if (confirmLeave()) {
                ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
            }
        } else if (view.getId() == R.id.btn_topbar_right_txt) {
            // Without edits the save button does nothing.
            if (modified) {
                if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                    GameBoxApplication.postIntMessage(R.string.tips_please_login);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("regioncode", regionCode);
                    this.startActivity(intent);
                } else {
                    // Nothing is sent unless every field passes validateInput, and the submit
                    // always passes true as resultFlag.
                    if (validateInput()) {
                        submitRealName(
                                realNameInput.getText() == null ? ""
                                        : realNameInput.getText().toString(),
                                idCardInput.getText() == null ? ""
                                        : idCardInput.getText().toString(),
                                addressInput.getText() == null ? ""
                                        : addressInput.getText().toString(),
                                true);
                    }
                }
            }
        }
    }

    // TextWatcher
    TextWatcher textWatcher = new ModifyWatcher(this);
}
