/*
 * Account screen that first needs both a cached user id and a session user, and otherwise sends
 * the user to LoginActivity and closes. When signed in, it asks the server for account info
 * through AccountInfoCallback and refreshes the labels from the session on every resume. Taps open
 * the points, team-code, phone, password and pay-password screens, each given the same region
 * code, or start a logout request behind a progress dialog.
 */
package com.dallerio.app.ui;

import android.app.ProgressDialog;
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
import java.util.Map;

/**
 * 账户管理: the signed-in account with its role, points and team code, the ways to change the
 * login and pay passwords, and log out.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	UserInfo user;
	ProgressDialog progressDialog;
	/**
	 * Stays "0" when the starting Intent has no "regioncode"; it is passed on to every screen and
	 * request started here.
	 */
	private String regionCode = "0";

	private TextView usernameText;
	private TextView phoneText;
	private TextView roleText;
	private TextView pointsText;
	private TextView codeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("账户管理");
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("regioncode") != null) {
			regionCode = extras.getString("regioncode");
		}
		usernameText = (TextView) findViewById(R.id.account_username);
		phoneText = (TextView) findViewById(R.id.account_phone);
		roleText = (TextView) findViewById(R.id.account_role);
		pointsText = (TextView) findViewById(R.id.account_points);
		codeText = (TextView) findViewById(R.id.account_code);
		phoneText.setOnClickListener(this);
		pointsText.setOnClickListener(this);
		codeText.setOnClickListener(this);
		findViewById(R.id.account_password).setOnClickListener(this);
		findViewById(R.id.account_pay_password).setOnClickListener(this);
		findViewById(R.id.account_logout).setOnClickListener(this);

		user = GameBoxApplication.getUserSession();
		// Both checks must pass, so a session user without a cached id also counts as signed out.
		// The return stops onCreate before any request is made.
		if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId()) || user == null) {
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
			finish();
			return;
		}
		// Created with an empty parameter map and not stored, unlike logout, which sends the
		// region code.
		new AccountInfoCallback(this, this, PacketConfig.code300001, new HashMap<String, String>());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session as it is now, also after the phone was bound or changed on another screen.
		UserInfo session = GameBoxApplication.getUserSession();
		// A null session leaves the last user and labels as they were. onResume also runs right
		// after a normal onCreate, so the labels fill from the session without waiting for the
		// server.
		if (session != null) {
			user = session;
			updateViews();
		}
	}

	/**
	 * Fallback names used when the server gives no role name: 2 and 3 have their own titles, and
	 * every other value, including 0 and 1, is shown as an ordinary user.
	 */
	private static String roleName(int role) {
		switch (role) {
		case 2:
			return "团长";
		case 3:
			return "代理商";
		default:
			return "普通用户";
		}
	}

	final void updateViews() {
		String name = user.getUserName();
		usernameText.setText("账号：" + (name == null ? "" : name));
		// An unbound phone shows a placeholder; a bound one is shown through
		// BindingPhoneActivity.maskPhone with 3 and 4 as its arguments.
		phoneText.setText("手机号：" + (StringUtils.isEmpty(user.getPhone())
				? "未绑定" : BindingPhoneActivity.maskPhone(user.getPhone(), 3, 4)));
		roleText.setText("身份：" + (StringUtils.isEmpty(user.getRoleName()) ? roleName(user.getRole()) : user.getRoleName()));
		pointsText.setText("我的积分：" + user.getPoints());
		codeText.setText("我的团码：" + (user.getCode() == null ? "" : user.getCode()));
	}

	private void logout() {
		// Any dialog left from an earlier tap is cancelled first, so at most one is ever
		// referenced.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// The last argument makes the dialog not cancelable by the user, so it stays up until code
		// closes it.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", regionCode);
		new AccountLogoutCallback(this, this, PacketConfig.code210010, params);
	}

	@Override
	public void onClick(View v) {
		// StartGuard.startOnce gates every tap, logout included; a false result drops the click.
		if (!StartGuard.startOnce()) {
			return;
		}
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.account_points) {
			intent = new Intent(this, MyProfitActivity.class);
		} else if (id == R.id.account_code) {
			intent = new Intent(this, MyTuanCodeActivity.class);
		} else if (id == R.id.account_phone) {
			// Binds a phone, or with the bound one given, changes it.
			intent = new Intent(this, BindingPhoneActivity.class);
			if (!StringUtils.isEmpty(user.getPhone())) {
				intent.putExtra("bindingphonenumber", user.getPhone());
			}
		} else if (id == R.id.account_password) {
			intent = new Intent(this, ResetPasswordActivity.class);
		} else if (id == R.id.account_pay_password) {
			intent = new Intent(this, PayPasswordActivity.class);
		} else if (id == R.id.account_logout) {
			logout();
		}
		// Logout leaves intent null, so only the navigation taps get the region code and start an
		// activity.
		if (intent != null) {
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
		}
	}
}
