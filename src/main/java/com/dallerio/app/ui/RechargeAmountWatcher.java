/*
 * Keeps the recharge amount field in step with the rest of the page. Each edit trims over-long
 * input, stores the text in lastAmount and posts a positive amount to amountHandler. It then marks
 * the preset discount button that matches the amount, or clears the marks and the price when the
 * field is empty.
 */
package com.dallerio.app.ui;

import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;

/**
 * 充值页面充值金额输入框TextWatcher实现
 *
 */
class  RechargeAmountWatcher implements TextWatcher{
	RechargeActivity activity;
	RechargeAmountWatcher(RechargeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Input longer than six characters is cut by sending one simulated delete key press to the
		// field.
		if(s.length() > 6){
			KeyEvent enterEvent=new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            activity.amountInput.onKeyDown(KeyEvent.KEYCODE_DEL, enterEvent);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The field's own text is read rather than the Editable, so the value after any trim is
		// the one used.
		activity.lastAmount=activity.amountInput.getText().toString();
		if(activity.amountHandler!=null && !StringUtils.isEmpty(activity.lastAmount)){
			int amount=Integer.parseInt(activity.lastAmount);
			// An entry of 0 fails this test and matches neither branch, so nothing is posted and
			// the button marks stay as they were.
			if(amount>0){
				Message msg=new Message();
				msg.what=0;
				msg.obj=amount;
				activity.amountHandler.sendMessage(msg);

				activity.lastAmount=activity.amountInput.getText().toString();
				// All buttons go back to the normal style first; then the button whose amountList
				// entry equals the amount is marked. Index i of amountList must match index i of
				// discountViews.
				if(activity.amountList.size()>0){
					for(TextView textView:activity.discountViews){
						textView.setTextColor(Color.parseColor("#3499ff"));
						textView.setBackgroundResource(R.drawable.z_bg_dallerio_nor);
					}
					for(int i=0;i<activity.amountList.size();i++){
						if(activity.amountList.get(i)==Integer.parseInt(activity.lastAmount)){
							activity.discountViews[i].setTextColor(Color.parseColor("#ffffff"));
							activity.discountViews[i].setBackgroundResource(R.drawable.bg_public_btn_blue);
						}
					}
				}
			}
		}else{
			// An empty field or a missing handler clears every button mark.
			if(activity.amountList.size()>0){
				for(TextView textView:activity.discountViews){
					textView.setTextColor(Color.parseColor("#3499ff"));
					textView.setBackgroundResource(R.drawable.z_bg_dallerio_nor);
				}
			}
			// Only an empty field resets baseAmount to 0 and refreshes the shown price.
			if(s.length()==0){
				activity.baseAmount=0;
				activity.updatePriceDisplay();
			}
		}
	}
}
