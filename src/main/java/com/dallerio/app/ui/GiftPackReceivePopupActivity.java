/*
 * Shows a popup that walks the user through claiming a gift pack. A GiftRecord arrives in the
 * launching intent's extras, dispatchGiftPack picks a screen by the record's status, and onClick
 * acts on that same record, which is kept as the submit button's tag. Statuses 0 and 7 hand the
 * record to the static listener or post a message, then close the popup. Status 2 loads a
 * verification page in a WebView; validateCallbackParams checks a callback string against the
 * cached user, device number and gift pack id, and stores the validate code for the next submit.
 * The popup closes by broadcasting the class name plus createdTime through ActivityNavigator.
 */
package com.dallerio.app.ui;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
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
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.device.RequestParams;
import com.dallerio.app.model.GiftRecord;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import cn.mibetia.core.util.DeviceUtil;
import cn.mibetia.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GiftPackReceivePopupActivity extends BaseActivity implements View.OnClickListener {
    private View contentLayout;
    private TextView cancelButton;
    private TextView submitButton;
    ImageView validCodeImage;
    private TextView titleView;
    private TextView contentText;
    private View inputLayout;
    private EditText codeEditText;
    LinearLayout buttonLayout;
    private GiftRecord giftPack;
    /**
     * Set only by showWebVerify. Until then it stays 0, so no callback's giftpackid can match in
     * validateCallbackParams.
     */
    private long giftPackId;
    private WebView webView;
    ProgressDialog progressDialog;
    /**
     * Static and shared by every instance, and read as the page tag in onCreate, so setSourceId
     * must run before the activity is created.
     */
    private static String sourceId = "0";
    /**
     * Static, so it outlives any one popup. onDestroy clears it, so each launch that wants status
     * notifications must set it again.
     */
    private static OnGiftPackLoadedListener listener;
    public static void setListener(OnGiftPackLoadedListener l) {
		listener = l;
	}
    LinearLayout webLayout;
    public static void setSourceId(String l) {
		sourceId = l;
	}
    /**
     * Sent with every receive request. It is only filled in by the status-8 submit and is emptied
     * whenever the exchange-code screen is shown.
     */
    private String exchangeCode = "";
	/**
	 * Filled only when validateCallbackParams matches, and emptied by showResult, so a code cannot
	 * be reused for a second receive.
	 */
	private String validateCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_giftpack_receive_popup);
		this.setPageTag(sourceId);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.initViews();
		Bundle data = this.getIntent().getExtras();
		// Without a GiftRecord under "GiftPackReceiveKey" there is nothing to show, so the popup
		// closes itself through the navigator broadcast.
		if (data != null) {
			if (data.containsKey("GiftPackReceiveKey")) {
				giftPack = (GiftRecord) data
						.getSerializable("GiftPackReceiveKey");
				this.dispatchGiftPack(giftPack);
			} else {
				ActivityNavigator.sendBroadcast(this, this.getClass().getName()+ createdTime);
			}
		} else {
			ActivityNavigator.sendBroadcast(this, this.getClass().getName()+ createdTime);
		}

	}
	@Override
	protected void onDestroy() {
		// Drops the static reference so a finished popup's listener is not called by a later
		// instance.
		if (listener!=null) {
			listener = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
		cancelButton = (TextView) this.findViewById(R.id.popup_btn_cancle);
		submitButton = (TextView) this.findViewById(R.id.popup_btn_submit);
		contentLayout = this.findViewById(R.id.popup_content_layout);
		titleView = (TextView) this.findViewById(R.id.popup_title);
		contentText = (TextView) this.findViewById(R.id.popup_content);
		inputLayout = this.findViewById(R.id.popup_input_layout);
		validCodeImage = (ImageView) this.findViewById(R.id.popup_validcode);
		codeEditText = (EditText) this.findViewById(R.id.popup_edit);
		buttonLayout = (LinearLayout)findViewById(R.id.popup_btn_layout);
		webLayout = (LinearLayout)findViewById(R.id.giftpack_receive_web_layout);
		webLayout.setVisibility(View.GONE);
		webView  = (WebView)this.findViewById(R.id.giftpack_receive_web);
    	// Font size comes from a dimension resource. App cache and file access are off, while
    	// JavaScript is turned on further down.
    	webView.getSettings().setDefaultFontSize((int)getResources().getDimensionPixelSize(R.dimen.public_web_textsize));
    	webView.getSettings().setAppCacheEnabled(false);
    	webView.getSettings().setSaveFormData(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        // On API 11 to 16 the three built-in JavaScript interfaces are removed before JavaScript
        // is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.getSettings().setJavaScriptEnabled(true);
		// One client object serves both as the page's WebViewClient and as the JavaScript object
		// "OnImageClickListener".
		GiftPackWebViewClient client = new GiftPackWebViewClient(this);
		webView.addJavascriptInterface(client, "OnImageClickListener");
		webView.setWebViewClient(client);
	}
	/**
	 * Example: "userid=42&giftpackid=7&devicecode=abc&validatecode=x9" returns true and stores
	 * "x9" in validateCode, but only when the session user id is 42, the device number is "abc"
	 * and giftPackId is 7. Any missing field or any mismatch returns false and leaves validateCode
	 * unchanged.
	 */
	Boolean validateCallbackParams(String data){
		Boolean result = false;
		Logger.debug("GiftPackReceivePopupActivity", "data=="+data);
		if (StringUtils.isEmpty(data)) {
			Logger.debug("GiftPackReceivePopupActivity", "11111111111111");
			return result;
		}
		// The callback data is a query-style string; each pair is split on "=", so a pair with no
		// "=" or no value (e.g. "userid") leaves key_value with one element and is skipped.
		String[] params = data.split("&");
		String userid = "";
		String giftpackid = "";
		String devicecode = "";
		String validatecode = "";
		for (int j = 0; j < params.length; j++) {			
			String[] key_value = params[j].split("=");
			if (key_value.length < 2) {
				continue;
			}
			if(key_value[0].equals("userid")){
				userid = key_value[1];
			}else if(key_value[0].equals("giftpackid")){
				giftpackid = key_value[1];
			}else if(key_value[0].equals("devicecode")){
				devicecode = key_value[1];
			}else if(key_value[0].equals("validatecode")){
				validatecode = key_value[1];
			}
		}
		if (StringUtils.isEmpty(userid)
				|| StringUtils.isEmpty(devicecode)
				|| StringUtils.isEmpty(giftpackid)
				|| StringUtils.isEmpty(validatecode)) {
			return result;
		}
		String cachedUserId = "";
		// With no cached user id, cachedUserId stays empty. It then never equals the non-empty
		// userid, so the check fails for a logged-out user.
		if (!GameBoxApplication.getCachedUserId().isEmpty()){
			UserInfo user = GameBoxApplication.getUserSession();
			if (user!=null) {
				cachedUserId = Long.toString(user.getUserId());
			}
		}
		if (userid.equals(cachedUserId)
				&& devicecode.equals(DeviceUtil.getDeviceNumber(this))
				&& giftpackid.equals(Long.toString(giftPackId))) {
			result = true;
			validateCode = validatecode;
		}
		return result;
	}

	/**
	 * 结果页
	 */
	private void showResult(GiftRecord giftRecord) {
		validateCode = "";//置空
		codeEditText.setText("");//清除输入框数据
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		String info = "";
		switch (giftRecord.getGetType()) {
		case 5:
			titleView.setText("淘号成功");
			info = "恭喜你,淘号成功";
			break;
		case 6:
			titleView.setText("领取成功");
			info = "恭喜你,领取成功";
			break;
		case 10:
			titleView.setText("预约成功");
			info = "恭喜你,预约成功";
			break;
		default:
			break;
		}
		if (giftRecord.getInfo()!=null) {
			info = giftRecord.getInfo();
		}
		//加入对码显示
		if (giftRecord.getPackCode()!=null&&giftRecord.getPackCode().trim().length()>0) {
			info += "\n礼包码: "+giftRecord.getPackCode();
			SpannableStringBuilder style=new SpannableStringBuilder(info);
			// indexOf takes the first match, so if the info text already contains the code, the
			// earlier occurrence is the one that gets colored.
			int beginIndex = info.indexOf(giftRecord.getPackCode());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_main_color_2)), beginIndex, beginIndex+giftRecord.getPackCode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			contentText.setText(style); 
			submitButton.setText("复制礼包码");
		}else{
			contentText.setText(info);
			submitButton.setText("确定");
		}
		
		cancelButton.setText("返回");
	}

	/**
	 * 网页校验
	 */
	private void showWebVerify(GiftRecord giftRecord) {
		if (progressDialog != null) {
	        progressDialog.cancel();
	        progressDialog = null;
	    }
		progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing),false, false);
		contentLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.GONE);
		validCodeImage.setVisibility(View.GONE);
		codeEditText.setHint("请输入左边验证码");
		cancelButton.setText("放弃,以后领");
		submitButton.setText("确定,继续领");
		// Stored before the page loads so the verification callback can be matched against this
		// id.
		giftPackId = giftRecord.getGiftPackId();
		String content = RequestParams.buildContent(this, giftPackId+"");
		Logger.debug("GiftPackReceivePopupActivity", content);
		// The application's package code is the page address, with the built request content as
		// the "content" query value.
		webView.loadUrl(String.format("%s?content=%s",GameBoxApplication.getInstance().getPackageCode(),content));
	}
	/**
	 * 积分确认
	 */
	private void showPointsConfirm(GiftRecord giftRecord) {
		titleView.setText("消耗积分确认");
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		contentText.setText(giftRecord.getInfo() == null ? "该礼包需要消耗积分"
				: giftRecord.getInfo());
		cancelButton.setText("放弃,以后领");
		submitButton.setText("确定,继续领");
	}

	/**
	 * 绑定手机
	 */
	private void showBindPhone(GiftRecord giftRecord) {
		titleView.setText("绑定手机");
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		contentText.setText(giftRecord.getInfo() == null ? "该礼包需要先绑定手机"
				: giftRecord.getInfo());
		cancelButton.setText("稍后绑定");
		submitButton.setText("确定,去绑定");
	}

	/**
	 * 下载游戏
	 * 
	 * @param giftRecord
	 */
	private void showDownloadGame(GiftRecord giftRecord) {
		titleView.setText("下载游戏");
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		contentText.setText(giftRecord.getInfo() == null ? "该礼包需要先下载该游戏"
				: giftRecord.getInfo());
		cancelButton.setText("放弃");
		submitButton.setText("确定,返回下载");
	}

	/**
	 * 版本升级
	 * 
	 * @param giftRecord
	 */
	private void showVersionUpgrade(GiftRecord giftRecord) {
		titleView.setText("版本升级");
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		contentText
				.setText(giftRecord.getInfo() == null ? "您的版本太旧,该礼包需要先升级新版本"
						: giftRecord.getInfo());
		cancelButton.setText("放弃");
		submitButton.setText("确定,去升级");
	}

	/**
	 * 兑换码
	 */
	private void showExchangeCode(GiftRecord giftRecord) {
		// Clears the previous code and the input field so a stale code is not resubmitted. The
		// captcha image is hidden because this screen needs no validate code.
		exchangeCode = "";//置空
		codeEditText.setText("");//清除输入框数据
		titleView.setText("兑换码");
		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.VISIBLE);
		validCodeImage.setVisibility(View.GONE);
		contentText.setText(giftRecord.getInfo() == null ? "请输入礼包兑换码"
				: giftRecord.getInfo());
		codeEditText.setHint("请输入礼包兑换码");
		cancelButton.setText("放弃");
		submitButton.setText("确定");
	}

	/**
	 * 根据礼包获取类型展现弹出框
	 * @param giftRecord
	 */
	final void dispatchGiftPack(GiftRecord giftRecord) {
		// Returns early for a null record, a finishing activity or gift pack id 0, so the tag and
		// layout are then left untouched.
		if (giftRecord == null || this.isFinishing()) {
			return;
		}
		if (giftRecord.getGiftPackId() == 0){
			return;
		}
		// Set before the switch so onClick reads the same record whatever status it has.
		submitButton.setTag(giftRecord);// 放入tag 领取需要用到
		switch (giftRecord.getStatus()) {
		case 7://账号锁定
			if (listener!=null) {
				listener.onGiftPackLoaded(giftRecord);
			}else{
				GameBoxApplication.postStringMessage(giftRecord.getInfo() == null ? "对不起，您的帐号被锁定" : giftRecord.getInfo());
			}
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
			break;
		case 0:
			if (listener!=null) {
				listener.onGiftPackLoaded(giftRecord);
			}else{
				GameBoxApplication.postStringMessage(giftRecord.getInfo() == null ? "领取失败" : giftRecord.getInfo());
			}
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
			break;
		// Unlike statuses 0 and 7, success keeps the popup open and shows the result screen; the
		// listener is only notified.
		case 1:
			showResult(giftRecord);
			if (listener!=null) {
				listener.onGiftPackLoaded(giftRecord);
			}
			break;

		case 2:
			showWebVerify(giftRecord);
			break;
		case 3:
			showPointsConfirm(giftRecord);
			break;
		case 4:
			showBindPhone(giftRecord);
			break;
		case 5:
			showDownloadGame(giftRecord);
			break;
		case 6:
			showVersionUpgrade(giftRecord);
			break;

		case 8:
			showExchangeCode(giftRecord);
			break;

		// Unknown statuses change nothing on screen, but the tag has already been replaced.
		default:
			break;
		}
	}

	/**
	 * Both codes are always sent, as empty strings when unused. Nothing is kept from constructing
	 * the callback, so whatever it does with these params and code110009 starts from its
	 * constructor.
	 */
	private void requestReceive(long giftPackId, String validateCode,
			String exchangeCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("giftpackid", Long.toString(giftPackId));
		params.put("validcode", validateCode);
		params.put("changecode", exchangeCode);
		new GiftPackPopupInfoCallback(this, this,
				PacketConfig.code110009, params);
	}
	/**
	 * 请求验证码图片
	 */
	private void requestValidCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		new CaptchaImageCallback(this, this, PacketConfig.code110024, params);
	}

	
	/**
	 * 检查兑换码
	 * 
	 * @param msg
	 * @return
	 */
	private boolean checkExchangeCode(String msg) {
		// An empty field shows msg as a red error on the input and returns false, so the caller
		// sends nothing.
		if (codeEditText.getText() != null
				&& codeEditText.getText().toString().length() != 0) {
			return true;
		}
		showError(codeEditText, msg);
		return false;
	}

	/**
	 * 显示编辑 错误信息
	 * 
	 * @param tv
	 * @param text
	 */
	private static void showError(TextView tv, CharSequence text) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(text);
		// The span covers the whole message, so all of it is shown in red.
		ssbuilder.setSpan(fgcspan, 0, text.length(), 0);
		tv.setError(ssbuilder);
		tv.requestFocus();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Clicks for which StartGuard.startOnce returns false are ignored.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (v.getId() == R.id.popup_validcode) {// 获取验证码
			requestValidCode();
		} else if (v.getId() == R.id.popup_btn_cancle) {// 取消按钮
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
		} else if (v.getId() == R.id.popup_btn_submit) {// 提交按钮
			// 获取提交按钮的tag
			Object obj = v.getTag();
			// A click made before dispatchGiftPack has set a tag does nothing.
			if (obj==null||!(obj instanceof GiftRecord)) {
				return;
			}
			GiftRecord giftRecord = (GiftRecord) obj;

			switch (giftRecord.getStatus()) {
			case 1:// 成功 
				// 复制礼包码
				if (giftRecord.getPackCode()!=null) {
					// Below Honeycomb only the older text clipboard exists; newer versions store
					// the code as a ClipData. The popup closes in either case, even when there is
					// no code to copy.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager cmb = (ClipboardManager) this
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(giftRecord.getPackCode());
					} else {
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) this
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("ewangiftpack", giftRecord
								.getPackCode());
						cmb.setPrimaryClip(clip);
					}
					GameBoxApplication
							.postIntMessage(R.string.string_has_copy);
				}
				// 关闭页面
				ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
				break;
			case 2://网页校验
				// Proceeds only after a matching verification callback has set validateCode;
				// otherwise it asks for the code and stays on screen.
				if (!StringUtils.isEmpty(validateCode)) {
					webLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					// Uses the id of the record from the launching intent rather than the tag's
					// record.
					requestReceive(giftPack.getGiftPackId(), validateCode, exchangeCode);
				}else{
					GameBoxApplication.postStringMessage("请输入验证码");
				}
				break;
			case 3:// 积分确认
				requestReceive(giftPack.getGiftPackId(), validateCode,
						exchangeCode);
				break;
			case 4:// 绑定手机
				// 跳转到绑定手机界面
				Intent inte = new Intent(this, BindingPhoneActivity.class);
				startActivity(inte);
				ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
				break;
			case 5:// 下载游戏
				ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
				break;
			case 6:// 版本升级
				// Opens the update dialog without closing the popup.
				GameBoxApplication.showUpdateDialog(this, false, true, null);
				break;

			case 8:// 兑换码
				// Submits only when the field is non-empty, and saves the typed text so it is also
				// sent with later receive requests.
				if (checkExchangeCode("请输入兑换码")) {
					exchangeCode = codeEditText.getText().toString();
					requestReceive(giftPack.getGiftPackId(), validateCode,
							exchangeCode);
				}
				break;
			default:
				break;
			}
		}
	}

}
