/*
 * Shows the details of one transaction that arrives as the serializable extra
 * "transactioninfokey". The flag chooses the title and page tag: 1 shows the pay-type and bill
 * rows, and 2 hides them. The passed object is shown at once. If a user id is cached, the order is
 * also requested from the server through TransactionInfoCallback. On each resume the cached user
 * id is compared with the saved one, which can lead to the login screen or a reload.
 * showTransaction and hideRefreshProgress are package-visible and final, so code outside this
 * class, such as the callback, can refresh the screen.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.DateUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Transaction;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/****
 * 
 * 交易记录详情
 * 
 */
public class TransactionInfoActivity extends BaseActivity implements
		OnClickListener{
	
	private TextView topTitleView;

	private TextView statusView;
	private TextView ecoinView;

	private TextView itemTitleView;
	private TextView itemNameView;

	private View payTypeLine;
	private View payTypeLayout;
	private TextView payTypeView;

	private View billLine;
	private View billLayout;
	private TextView billView;

	private TextView orderNumView;
	private TextView timeView;

	private Transaction info;

	/**
	 * loadDetail sets this to true, and hideRefreshProgress does nothing while it stays true.
	 */
	boolean requesting = false;
	private String accountId;
	/**
	 * Stays false until the first onResume ends. loadPassedOrder uses it to show the spinner only
	 * on the load from onCreate, and onResume uses it to skip the logout broadcast on the first
	 * resume.
	 */
	private boolean resumed = false;
	/**
	 * Keeps the default "0" unless a non-null "regioncode" extra arrives. It is sent with the
	 * detail request and passed on to LoginActivity.
	 */
	private String regionCode = "0";
	String defaultRegionCode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_info);
		// The tag is set before the extras are read, so a flag-2 transaction replaces it with "33"
		// below.
		setPageTag("32");
		
		initViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both checks are needed, so an extra that is present but null still leaves "0".
			if (extras.containsKey("regioncode")
					&& extras.getString("regioncode") != null) {
				regionCode = extras.getString("regioncode");
			}
			if (extras.containsKey("transactioninfokey")) {
				info = (Transaction) extras
						.getSerializable("transactioninfokey");
				if (info != null) {
					int flag = info.getFlag();
					// A flag other than 1 or 2 keeps the layout's own title and row visibility,
					// and the tag stays "32".
					if (flag == 1) {
						setPageTag("32");
						topTitleView.setText(R.string.recharge_record);
						payTypeLine.setVisibility(View.VISIBLE);
						payTypeLayout.setVisibility(View.VISIBLE);
						billLine.setVisibility(View.VISIBLE);
						billLayout.setVisibility(View.VISIBLE);
					}else if(flag == 2){
						setPageTag("33");
						topTitleView.setText(R.string.expenses_record);
						payTypeLine.setVisibility(View.GONE);
						payTypeLayout.setVisibility(View.GONE);
						billLine.setVisibility(View.GONE);
						billLayout.setVisibility(View.GONE);
					}
					
					// Filling the fields from the passed object means the screen has content
					// before any server reply.
					showTransaction(info);
				}
			}
		}
		
		accountId = GameBoxApplication.getCachedUserId();
		// With no cached user the login screen opens and no request is made. onResume then sees
		// the id change when the user comes back.
		if (StringUtils.isEmpty(accountId)) {
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
		} else {
			loadPassedOrder();
		}
	}

	/**
	 * Reloads the order passed in the extras; info is only set from them, so without it no reload
	 * is made.
	 */
	private void loadPassedOrder() {
		if (info != null) {
			// The reload that onResume starts after a user change runs without the centre spinner.
			if (!resumed)
				findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			loadDetail(info.getOrderNum(),info.getFlag());
		} else {
			GameBoxApplication.postStringMessage("数据异常");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// accountId holds the id seen at the last check. When it differs, the screen either asks
		// for a login again or reloads. The new id is then stored so the next resume does not
		// repeat this.
		if (!accountId.equals(GameBoxApplication.getCachedUserId())) {
			if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
				GameBoxApplication.postIntMessage(R.string.tips_please_login);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			} else {
				loadPassedOrder();
			}
			accountId = GameBoxApplication.getCachedUserId();
		} else {
			// On a later resume with an unchanged but empty id, the user came back still logged
			// out, so the activity's close broadcast is sent. The first resume is skipped because
			// onCreate has just opened the login screen.
			if (resumed && StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
				ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
			}
		}

		resumed = true;
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		topTitleView = (TextView) findViewById(R.id.topbar_title);
		
		statusView = (TextView) findViewById(R.id.item_status);
		ecoinView = (TextView) findViewById(R.id.item_ecoin);
		itemTitleView = (TextView) findViewById(R.id.item_title);
		itemNameView = (TextView) findViewById(R.id.item_name);
		payTypeLine = findViewById(R.id.item_pay_type_line);
		payTypeLayout = findViewById(R.id.item_pay_type_layout);
		payTypeView = (TextView) findViewById(R.id.item_pay_type);
		billLine = findViewById(R.id.item_bill_line);
		billLayout = findViewById(R.id.item_bill_layout);
		billView = (TextView) findViewById(R.id.item_bill);
		orderNumView = (TextView) findViewById(R.id.item_order_num);
		timeView = (TextView) findViewById(R.id.item_time);
	}

	/**
	 * Stores the order in info and fills every field from it; a null order leaves the screen
	 * unchanged.
	 */
	final void showTransaction(Transaction order) {
		if (order != null) {
			this.info = order;

			String status = "";
			// Statuses -1, 1 and 0 get fixed labels, and any other value gets the fallback label.
			switch (info.getStatus()) {
			case -1:
				status = "交易失败";
				break;
			case 1:
				status = "交易成功";
				break;
			case 0:
				status = "等待支付";
				break;
			default:
				status = "未知状态";
				break;
			}
			statusView.setText(status);

			// A flag of 1 prefixes "+" and 2 prefixes "-"; any other flag has no sign. For
			// example, flag 2 with an EBill of 50 shows "-50".
			String sign = "";
			if (info.getFlag()==1) {//充值
				sign = "+";
			} else if(info.getFlag() == 2){//消费
				sign = "-";
			}
			itemNameView.setText(info.getSubject() == null ? "" : info.getSubject());

			ecoinView.setText(sign + info.getEBill());
			
			itemTitleView.setText(info.getTitle()==null ? "":info.getTitle());

			payTypeView.setText(info.getTypeName() == null ? "" : info.getTypeName());
			// The bill amount is always shown with the currency character appended.
			billView.setText(info.getBill()+"元");
			
			orderNumView.setText(info.getOrderNum() == null ? "" : info.getOrderNum());

			// A null add time shows an empty string instead of calling DateUtils.
			if (info.getAddTime()!=null) {
				timeView.setText(DateUtils.format(info.getAddTime(), "yyyy-MM-dd HH:mm"));
			} else {
				timeView.setText("");
			}
		}
	}

	/**
	 * Every parameter is sent as a string. Building the TransactionInfoCallback starts the
	 * request, and the object is not kept in any field.
	 */
	private void requestDetail(String orderNum, int flag) {
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("regioncode", regionCode);
		entity.put("ordernum", orderNum);
		entity.put("flag", Integer.toString(flag));
		
		new TransactionInfoCallback(this, this, PacketConfig.code210020, entity);
	}

	/**
	 * requesting is set before the request is sent, so hideRefreshProgress will not hide the
	 * spinner while the reply is pending.
	 */
	private void loadDetail(String orderNum, int flag) {
		requesting = true;
		requestDetail(orderNum,flag);
	}

	/**
	 * The spinner shrinks to zero around its centre over 100 ms. Its visibility is set to GONE
	 * right after the animation starts.
	 */
	final void hideRefreshProgress() {
		if (!requesting) {
			View progress = findViewById(R.id.refresh_progress);
			if (progress.getVisibility() == View.VISIBLE) {
				ScaleAnimation hide = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				hide.setDuration(100);
				progress.setAnimation(hide);
				hide.startNow();
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Returns without acting whenever StartGuard.startOnce() reports false.
		if(!StartGuard.startOnce()) return;
		
		// The back icon and the title send the same class-name-plus-createdTime broadcast that
		// TitleOneTextView uses.
		if ((v.getId() == R.id.btn_public_topbar_back) || (v.getId() == R.id.topbar_title)) {
			ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
		}
	}
}
