/*
 * Shows the cached session's points at once, then constructs MyProfitCallback with packet
 * code300001 and no parameters, without keeping the instance. Taps on the three entries open the
 * profit list, the cash-out page or its records, and each tap is gated by StartGuard.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 我的积分: the user's points, refreshed from the server, with the ways to the profit list,
 * cash-out and cash-out records.
 */
public class MyProfitActivity extends BaseActivity implements View.OnClickListener {

	TextView profitAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profit);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("我的积分");
		profitAmount = (TextView) findViewById(R.id.my_profit_amount);
		findViewById(R.id.my_profit_list).setOnClickListener(this);
		findViewById(R.id.my_profit_cash).setOnClickListener(this);
		findViewById(R.id.my_profit_record).setOnClickListener(this);

		UserInfo user = GameBoxApplication.getUserSession();
		if (user != null) {
			// Without a session nothing is shown here. String concatenation turns the points into
			// text.
			profitAmount.setText(user.getPoints() + "");
		}
		new MyProfitCallback(this, this, PacketConfig.code300001, new HashMap<String, String>());
	}

	@Override
	public void onClick(View v) {
		// A tap is dropped whenever StartGuard.startOnce returns false.
		if (!StartGuard.startOnce()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.my_profit_list) {
			startActivity(new Intent(this, ProfitListActivity.class));
		} else if (id == R.id.my_profit_cash) {
			// Cash-out needs a bound phone.
			UserInfo user = GameBoxApplication.getUserSession();
			// Only a session with an empty phone is sent to binding. With no session at all the
			// condition is false and ProfitToCashActivity opens.
			if (user != null && StringUtils.isEmpty(user.getPhone())) {
				startActivity(new Intent(this, BindingPhoneActivity.class));
			} else {
				startActivity(new Intent(this, ProfitToCashActivity.class));
			}
		} else if (id == R.id.my_profit_record) {
			startActivity(new Intent(this, PresentRecordActivity.class));
		}
	}
}
