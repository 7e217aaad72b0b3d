/*
 * Binds a phone number to the logged-in user, or replaces one that is already bound, depending on
 * whether the bindingphonenumber extra is non-empty. When a number is already bound, the page
 * starts on a reset layout that shows the masked number and asks for a code sent to it. Code
 * 210006 submits that reset code. showBindPage then shows the verification layout, where a new
 * number and its code are sent with code 210007. Two VerificationCodeTimer objects on the
 * GameBoxApplication instance drive the countdowns of the two get-code views. They are created
 * there once and re-bound to this page's views in each onCreate. Each server request opens a
 * progress dialog and hands its parameters to a callback object. onSmsCountdownStart,
 * restoreBindPage and onBindSuccess are package-visible entry points for the results.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.api.PasswordAction;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.common.VerificationCodeTimer;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleView;
	private TextView nextButton;
	private TextView completeButton;
	
	private RelativeLayout verificationLayout;
	private RelativeLayout resetLayout;
	//绑定
	private EditText phoneEdit;
	private TextView getCodeText;
	private EditText codeEdit;
	//重置
	private TextView hasBindingPhoneText;
	private TextView resetGetCodeText;
	private EditText resetCodeEdit;

	ProgressDialog progressDialog;
	
	/**
	 * Placed in the phone field by initViews, after the text watcher is attached.
	 */
	String initialPhone = "";
	
	/**
	 * Chooses between the reset flow (already bound) and the plain bind flow for the title,
	 * buttons, back handling and request type.
	 */
	private boolean isBound = false;//是否已绑定手机号
	private String bindingPhoneNumber = "";
	
	private AlphaAnimation fadeInAnimation = null;
    private AlphaAnimation fadeOutAnimation = null;
 
	private String regionCode = "0";
	
	/**
	 * Copied from regionCode once the extras are read, and sent with every request.
	 */
	private String regionCodeForRequest = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// From KitKat on, the status bar is made translucent and tinted with the top bar colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			setTranslucentStatusBar(true);
			StatusBarHelper barHelper = new StatusBarHelper(this);
			barHelper.setStatusBarTintEnabled(true);
			barHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		setContentView(R.layout.activity_binding_phone);
		setPageTag("19");
		initViews();
		
		// The timers live on the application instance and are created only when missing. Each
		// onCreate binds them to the current page's get-code views.
		if(GameBoxApplication.getInstance().primaryConfig == null) {
			
			GameBoxApplication.getInstance().primaryConfig = new VerificationCodeTimer();
		}	
		GameBoxApplication.getInstance().primaryConfig.bind(getCodeText);
		
		if(GameBoxApplication.getInstance().secondaryConfig == null) {
			
			GameBoxApplication.getInstance().secondaryConfig = new VerificationCodeTimer();
		}	
		GameBoxApplication.getInstance().secondaryConfig.bind(resetGetCodeText);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			
			if (extras.containsKey("regioncode")) {//区号

				if(extras.getString("regioncode") != null){

					regionCode = extras.getString("regioncode");
				}
			}
			if (extras.containsKey("bindingphonenumber")) {//已绑定的手机号
				
				bindingPhoneNumber = extras.getString("bindingphonenumber");
				if(bindingPhoneNumber != null && !bindingPhoneNumber.isEmpty()) {
					
					isBound = true;
					
					String middlePhoneNumber = "";
					
					// Only 11-character numbers are masked, hiding positions 3 to 8. For example,
					// 12345678901 becomes 123******01. Any other length shows an empty number.
					if(bindingPhoneNumber.length() == 11) {
						
						middlePhoneNumber = maskPhone(bindingPhoneNumber,3,6);
					}
					hasBindingPhoneText.setText(getString(R.string.binding_phone_has_binding_phone, middlePhoneNumber));
				}
			}
		}
		// Done after the extras are read, so requests use the region from the intent.
		regionCodeForRequest = regionCode;
		

		// Bound mode shows the reset layout with the next button. Unbound mode shows the
		// verification layout with the complete button.
		titleView.setText(isBound ? R.string.binding_phone_reset_title : R.string.binding_phone_title );
		nextButton.setVisibility(isBound ? View.VISIBLE : View.GONE);
		resetLayout.setVisibility(isBound ? View.VISIBLE : View.GONE );
		completeButton.setVisibility(isBound ? View.GONE : View.VISIBLE);
		verificationLayout.setVisibility(isBound ? View.GONE : View.VISIBLE );
	}
	
    /** 
     * 设置状态栏背景状态 
     */ 
    @TargetApi(Build.VERSION_CODES.KITKAT)  
    private void setTranslucentStatusBar(boolean on) { 
        // Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes and writes
        // them back.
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
    
    /**
     * Replaces the characters at indexes start to start+len-1 with '*'. It returns an empty string
     * when phoneNum is null, when the range runs past the end, or when start or len is not
     * positive, so masking from index 0 is rejected.
     */
    public static String maskPhone(String phoneNum, int start, int len)  {
    	StringBuilder sb = new StringBuilder();  
    	if (phoneNum != null) {
    		if (phoneNum.length() >= start + len && start > 0 && len > 0) {
    			for (int i = 0; i < phoneNum.length(); i++) {
    				char ch = phoneNum.charAt(i);
    				if (start <= i && i < len + start) {
    					sb.append('*');
    				} else {
    					sb.append(ch);
    				}
    			}
    		}
    	}
    	return sb.toString();
	}
    
	private void initViews() {
		
		titleView = (TextView)findViewById(R.id.topbar_title);
		nextButton = (TextView)findViewById(R.id.btn_public_topbar_next);
		completeButton = (TextView)findViewById(R.id.btn_public_topbar_complete);
		
		verificationLayout = (RelativeLayout)findViewById(R.id.binding_phone_verification_layout);
		resetLayout = (RelativeLayout)findViewById(R.id.binding_phone_reset_layout);
		//绑定
		phoneEdit = (EditText)findViewById(R.id.binding_phone_edit_phone);
		getCodeText = (TextView)findViewById(R.id.binding_phone_get_verification_code);
		codeEdit = (EditText)findViewById(R.id.binding_phone_edit_verification_code);
		//重置
		hasBindingPhoneText = (TextView)findViewById(R.id.binding_phone_has_binding_phone);
		resetGetCodeText = (TextView)findViewById(R.id.binding_phone_reset_get_verification_code);
		resetCodeEdit = (EditText)findViewById(R.id.binding_phone_reset_edit_verification_code);
		
		PhoneInputWatcher phoneInputWatcher = new PhoneInputWatcher(this);
		phoneEdit.addTextChangedListener(phoneInputWatcher);
		// The watcher is added first, so it also sees this initial text.
		phoneEdit.setText(initialPhone);
		
		titleView.setText(R.string.binding_phone_title);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first down event of the back key. In bound mode, while the verification
		// layout shows, back returns to the reset layout and consumes the event. Otherwise the
		// default handling runs.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN &&event.getRepeatCount() == 0 ){
		
			KeyboardUtil.hideSoftInput(this);
			if( isBound && verificationLayout.getVisibility() == View.VISIBLE ){
				
				showResetPage();
				
				return true;
				
			}else{
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Binding and binding-new-phone actions start the bind page's timer. The reset action starts
	 * the reset page's timer.
	 */
	void onSmsCountdownStart(PasswordAction action) {

		if (action == PasswordAction.BINDING_PHONE || action == PasswordAction.BINDING_NEW_PHONE) {

			GameBoxApplication.getInstance().primaryConfig.start();
		}
		else if (action == PasswordAction.RESET_BINDING_PHONE) {

			GameBoxApplication.getInstance().secondaryConfig.start();
		} 

	}
	
	final void restoreBindPage() {
				
		showBindPage();
	}
	
	/**
	 * Writes the new phone into the saved user session (if one exists), shows the success message
	 * and closes the page.
	 */
	void onBindSuccess(String phone) {//绑定/修改手机号成功
		
		UserInfo loginUser = GameBoxApplication.getUserSession();
		if(loginUser != null) {
			
			loginUser.setPhone(phone);
			GameBoxApplication.saveUserSession(loginUser);
		}
		
		GameBoxApplication.postIntMessage(R.string.binding_phone_binding_success);
		finish();
	}
	
	private void requestVerifyCode(String phone,PasswordAction action) {//发送验证码
		
		Map<String, String> requestParams = new HashMap<String, String>();
		
		requestParams.put("regioncode", regionCodeForRequest);			
		requestParams.put("phone",phone);
		requestParams.put("type",action.code);

	    // Any previous dialog is cancelled so only one shows. The new dialog cannot be cancelled
	    // by the user.
	    if (progressDialog != null) {

	        progressDialog.cancel();
	        progressDialog = null;
	    }
	    
	    progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);

		new BindingPhoneSendCodeCallback(this, this, PacketConfig.code210005, requestParams, action);
		
	}
	
	private void submitResetValidateCode(String oldPhone,String vcode){
		
		Map<String, String> requestParams = new HashMap<String, String>();
		
		requestParams.put("regioncode", regionCodeForRequest);			
		requestParams.put("phone",oldPhone);
		requestParams.put("validatecode",vcode);

	    if (progressDialog != null) {

	        progressDialog.cancel();
	        progressDialog = null;
	    }
	    
	    progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);

		new BindingPhoneSubmitCallback(this, this, PacketConfig.code210006, requestParams);
	}
	
	private void submitBindPhone(String oldPhone,String newPhone,String vcode,boolean rebind){
		
		Map<String, String> requestParams = new HashMap<String, String>();
		
		requestParams.put("regioncode", regionCodeForRequest);			
		// Rebinding sends phone=old, editphone=new and type 2. A first bind sends phone=new, an
		// empty editphone and type 1.
		requestParams.put("phone",rebind ? oldPhone : newPhone);
		requestParams.put("editphone",rebind ? newPhone : "");
		requestParams.put("validatecode",vcode);
		requestParams.put("type",rebind ? "2" : "1");//绑定手机号时type值为1，修改手机号是type值为2。

	    if (progressDialog != null) {

	        progressDialog.cancel();
	        progressDialog = null;
	    }
	    
	    progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);

		new BindingPhoneNumberCallback(this, this, PacketConfig.code210007, requestParams,newPhone);
	}
	
	/**
	 * Visibility changes at once, and the animations are only visual. The next button fades in
	 * after a 500 ms wait, the complete button fades out at once, and the layouts slide.
	 */
	private void showResetPage() {

		titleView.setText(R.string.binding_phone_reset_title);

		fadeInView(nextButton, 500, 500);
		nextButton.setVisibility(View.VISIBLE);

		fadeOutView(completeButton, 500, 0);
		completeButton.setVisibility(View.GONE);

		resetLayout.clearAnimation();
		Animation inLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		resetLayout.setAnimation(inLeftAnimation);
		resetLayout.setVisibility(View.VISIBLE);

		verificationLayout.clearAnimation();
		Animation outRightAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		verificationLayout.setAnimation(outRightAnimation);
		verificationLayout.setVisibility(View.GONE);

	}

	private void showBindPage() {

		titleView.setText(R.string.binding_phone_title);

		fadeInView(completeButton, 500, 500);
		completeButton.setVisibility(View.VISIBLE);

		fadeOutView(nextButton, 500, 0);
		nextButton.setVisibility(View.GONE);

		resetLayout.clearAnimation();
		Animation outLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		resetLayout.setAnimation(outLeftAnimation);
		resetLayout.setVisibility(View.GONE);

		verificationLayout.clearAnimation();
		Animation inRightAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		verificationLayout.setAnimation(inRightAnimation);
		verificationLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * One shared fade-out animation: the previous one is cancelled before a new one starts. A null
	 * view or negative duration is ignored. fillAfter is false, so the view returns to whatever
	 * visibility was set.
	 */
	private void fadeOutView(View view, int fadeDurationMillis, int waitDurationMillis) {

		if (view == null || fadeDurationMillis < 0) {

			return;
		}

		if (fadeOutAnimation != null) {

			fadeOutAnimation.cancel();
		}

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(fadeDurationMillis);
		fadeOutAnimation.setStartOffset(waitDurationMillis);
		fadeOutAnimation.setFillAfter(false);

		view.startAnimation(fadeOutAnimation);
	}

	private void fadeInView(View view, int fadeDurationMillis, int waitDurationMillis) {

		if (view == null || fadeDurationMillis < 0) {

			return;
		}

		if (fadeInAnimation != null) {

			fadeInAnimation.cancel();
		}

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(fadeDurationMillis);
		fadeInAnimation.setStartOffset(waitDurationMillis);
		fadeInAnimation.setFillAfter(false);

		view.startAnimation(fadeInAnimation);
	}

	private boolean checkPhone() {
		
		if(phoneEdit.getText() == null || phoneEdit.getText().toString().length() == 0){
			
			showError(phoneEdit, phoneEdit.getHint());
			return false;
			
		}else if(!(phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1"))){
		
			showError(phoneEdit, getText(R.string.binding_phone_edit_phone_error_langht));
			return false;
		}
		
		return true;
	}
	
	private boolean checkCode() {
		
		if(codeEdit.getText() == null || codeEdit.getText().toString().length() == 0){
			
			showError(codeEdit, codeEdit.getHint());
			return false;
		}
		
		return true;
	}
	
	private boolean checkResetCode() {
		
		if(resetCodeEdit.getText() == null || resetCodeEdit.getText().toString().length() == 0){
			
			showError(resetCodeEdit, resetCodeEdit.getHint());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Colours the whole message red, sets it as the field's error and moves focus to that field.
	 */
	private void showError(TextView tv, CharSequence error) {

		ForegroundColorSpan fgcspan = new ForegroundColorSpan(android.graphics.Color.RED);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
		ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
		tv.setError(ssbuilder);
	    tv.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) return;
		
		if(v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title ){
			
			KeyboardUtil.hideSoftInput(this);
			
			// In bound mode on the verification layout, this goes back to the reset layout instead
			// of closing.
			if( isBound && verificationLayout.getVisibility() == View.VISIBLE ){
				
				showResetPage();
			}else{
				ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);

			}
			
		}else if(v.getId() == R.id.btn_public_topbar_next) {//重置时验证
			
			if(!checkResetCode()){
				
				return;
			}
			// The reset step sends the stored bound number with the typed code.
			submitResetValidateCode(bindingPhoneNumber,resetCodeEdit.getText().toString());
			
		}else if(v.getId() == R.id.btn_public_topbar_complete) {//绑定和修改时验证
			
			if(!checkPhone() || !checkCode()){
				
				return;
			}
			// isBound is passed as the rebind flag, which picks type 2 instead of 1.
			submitBindPhone(bindingPhoneNumber,phoneEdit.getText().toString(),codeEdit.getText().toString(),isBound);
			
		}else if(v.getId() == R.id.binding_phone_get_verification_code) {//绑定或修改时 获取验证码

			if(!checkPhone()) {
				
				return;
			}
			
			// When a number is already bound, the code for the new number uses BINDING_NEW_PHONE.
			requestVerifyCode(phoneEdit.getText().toString(), isBound ? PasswordAction.BINDING_NEW_PHONE : PasswordAction.BINDING_PHONE);
			
		}else if(v.getId() == R.id.binding_phone_reset_get_verification_code) {//重置时获取验证码

			// No phone check runs here because the number came from the extras, not the input
			// field.
			requestVerifyCode(bindingPhoneNumber, PasswordAction.RESET_BINDING_PHONE);
		}
		
	}
	
}
