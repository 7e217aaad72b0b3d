/*
 * Popup that loads a verification web page into a WebView and turns the page's
 * "devicecode=...&validatecode=..." reply into a stored code through parseValidateCode. On submit
 * it hands that code to the static ResultCallback. The caller must call setValidCodeListener
 * before the popup opens, and onDestroy clears the listener, so each opening needs a fresh one.
 * One VerificationWebViewClient serves as both the WebView client and the JavaScript object named
 * OnImageClickListener.
 */
package com.dallerio.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.RequestParams;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/***************************************************************
 * 类描述：注册验证码弹窗
 *****************************************************************/

public class RegisterVerficationCodePopupActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelButton;  //取消
    private TextView submitButton;  //确定
    private View contentLayout;
    private TextView titleText;
    private TextView contentText;
    private View inputLayout;
    ImageView validCodeImage;
    private EditText validCodeInput;
    private WebView webView;
    LinearLayout webLayout;
    LinearLayout buttonLayout;

    ProgressDialog progressDialog;
    /**
     * Holds the code accepted by parseValidateCode; it stays "" until a reply passes the device
     * check.
     */
    private String validateCode = "";

    /**
     * Static, so it can be set before this activity exists. Only one listener is held at a time,
     * and the last one set wins.
     */
    private static ResultCallback validCodeListener;

    public static void setValidCodeListener(ResultCallback listener) {
        validCodeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftpack_receive_popup);
        setPageTag("15");

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        initViews();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // Clearing it means the static field stops referring to the caller once the popup is gone.
        if (validCodeListener != null) validCodeListener = null;

        super.onDestroy();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.popup_btn_cancle);
        submitButton = (TextView) findViewById(R.id.popup_btn_submit);
        contentLayout = findViewById(R.id.popup_content_layout);
        titleText = (TextView) findViewById(R.id.popup_title);
        contentText = (TextView) findViewById(R.id.popup_content);
        inputLayout = findViewById(R.id.popup_input_layout);
        validCodeImage = (ImageView) findViewById(R.id.popup_validcode);
        validCodeInput = (EditText) findViewById(R.id.popup_edit);
        buttonLayout = (LinearLayout) findViewById(R.id.popup_btn_layout);

        webLayout = (LinearLayout) findViewById(R.id.giftpack_receive_web_layout);
        // The web section starts hidden, and loadContent hides it again on every load.
        webLayout.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.giftpack_receive_web);
        webView.getSettings().setDefaultFontSize(getResources().getDimensionPixelSize(R.dimen.public_web_textsize));
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // JavaScript must be enabled for page script to call the object exposed on the next line.
        webView.getSettings().setJavaScriptEnabled(true);
        VerificationWebViewClient mWebViewClient = new VerificationWebViewClient(this);
        // The same client object is both the page's "OnImageClickListener" and the WebViewClient,
        // so page events and script calls reach one instance.
        webView.addJavascriptInterface(mWebViewClient, "OnImageClickListener");
        webView.setWebViewClient(mWebViewClient);
    }

    // 解析网页返回的 devicecode/validatecode, 设备码与本机一致时保存验证码
    Boolean parseValidateCode(String data) {
        Boolean ret = false;
        Logger.debug("RegisterVerficationCodePopupActivity", "data==" + data);

        String deviceCode = "";
        String code = "";
        if (cn.mibetia.util.StringUtils.isEmpty(data)) {
            Logger.debug("RegisterVerficationCodePopupActivity", "11111111111111");
            return ret;
        }
        // Pairs are split on '&'. A piece without '=' yields fewer than two parts and is skipped.
        String s[] = data.split("&");
        for (int i = 0; i < s.length; i++) {
            // Text after a second '=' is dropped: "validatecode=a=b" yields "a".
            String ss[] = s[i].split("=");
            if (ss.length < 2) {
                continue;
            }

            // A key that appears twice keeps its last value.
            if (ss[0].equals("devicecode")) {
                deviceCode = ss[1];
            } else if (ss[0].equals("validatecode")) {
                code = ss[1];
            }
        }

        // Both values must be non-empty; otherwise the method returns false and leaves
        // validateCode unchanged.
        if (!(cn.mibetia.util.StringUtils.isEmpty(deviceCode)) && !(cn.mibetia.util.StringUtils.isEmpty(code))) {
            if (deviceCode.equals(cn.mibetia.core.util.DeviceUtil.getDeviceNumber(this))) {
                ret = true;
                validateCode = code;
            }
        }

        return ret;
    }

    //加载验证页面
    private void loadContent() {
        // Any previous dialog is cancelled first, so reloading never stacks dialogs. The new one
        // is non-cancelable.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);

        // Every popup section is hidden while the page loads.
        contentLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        webLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        validCodeImage.setVisibility(View.GONE);
        validCodeInput.setHint("请输入左边验证码");
        cancelButton.setText("放弃,以后领");
        submitButton.setText("确定,继续领");

        // A null second argument is passed to RequestParams.buildGiftQuery, and the result is
        // logged before use.
        String param = RequestParams.buildGiftQuery(this, null);
        Logger.debug("RegisterVerficationCodePopupActivity", param);
        // The URL is the package code followed by "?content=" and the built query.
        webView.loadUrl(String.format("%s?content=%s", GameBoxApplication.getInstance().getPackageCode(), param));
    }

    private void requestValidateCode() {
        Map<String, String> paramList = new HashMap<String, String>();
        // The request sends only type "1", under PacketConfig.code110024.
        paramList.put("type", "1");

        new VerificationCodeCallback(this, this, PacketConfig.code110024, paramList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_validcode) {
            requestValidateCode();
        } else if (v.getId() == R.id.popup_btn_cancle) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        } else if (v.getId() == R.id.popup_btn_submit) {
            // Submit does nothing until a code has been accepted.
            if (cn.mibetia.util.StringUtils.isEmpty(validateCode) == false) {
                if (validCodeListener != null) {
                    validCodeListener.onResult(validateCode);
                } else {
                    GameBoxApplication.postStringMessage("请输入验证码");
                }
                // Once a code exists, the broadcast is sent whether or not a listener received the
                // code.
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            }
        }
    }
}
