/*
 * Handles message what 0, whose obj must be an Integer amount. It stores that amount as the base
 * amount. When the user's role is 1 and discount steps exist, it picks the member rate, then
 * refreshes the shown price.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 充值页面充值金额输入框屏显金额刷新Handler
 *
 */
class RechargeHandler extends Handler{
	RechargeActivity activity;
	RechargeHandler(RechargeActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		try{
			if(msg.what==0){
				activity.baseAmount=(Integer) msg.obj;
				if(activity.infor!=null && activity.infor.role==1
						&& activity.discountData!=null
						&& activity.discountData.list!=null
						&& activity.discountData.list.size()>0){
					int i=0;
					for(i=0;i<activity.discountData.list.size();i++){
						// Takes the rate of the first step whose bill is at least the amount,
						// which works only if the list is sorted by ascending bill. For bills 100,
						// 500 and 1000, an amount of 300 gets the 500 step's rate.
						if(activity.baseAmount<=activity.discountData.list.get(i).bill){
							activity.memberRate=activity.discountData.list.get(i).rate;
							break;
						}
					}
					// No step covers the amount, e.g. 2000 with those bills, so the highest step's
					// rate is used.
					if(i==activity.discountData.list.size()){
						activity.memberRate=activity.discountData.list.get(i-1).rate;
					}
				}
				activity.updatePriceDisplay();
			}
			super.handleMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
