/*
 * Popup asking the user to bind a phone number: cancel sends this activity's close broadcast, and
 * submit opens BindingPhoneActivity and then sends the same broadcast.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

public class BindPhonePopupActivity extends BaseActivity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_popup);

        // Sets the window attributes to fill the screen in both width and height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();   
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) return;
		
		// Clicks go on only when StartGuard.startOnce() returns true. The broadcast key is the
		// class name plus createdTime.
		if(v.getId() == R.id.popup_btn_cancle) {
			
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);

		}else if(v.getId() == R.id.popup_btn_submit) {
			
			Intent intent = new Intent(this,BindingPhoneActivity.class);
			startActivity(intent);
			
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);
		}
	}
	
}
