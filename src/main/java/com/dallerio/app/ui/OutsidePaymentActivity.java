/*
 * Reads the payment extras and hands them to PayDialogUtil.startPayment, falling back to 0, "" and
 * region "0" when they are absent. Without a cached user id it shows the login tip, opens
 * LoginActivity with the region code and finishes instead. Otherwise the activity only relays
 * activity results to PayDialogUtil and reacts to its callbacks: onCancel reports RESULT_OK to the
 * starter and onClose finishes the page.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.PayDialogCallbacks;
import com.dallerio.app.ui.dialog.PayDialogUtil;

/**
 * Pays an order asked for from outside (a web page, a push or the SDK): the amount
 * ("paymentbillkey"), the activity id ("paymentactidkey") and its extend info
 * ("paymentextendkey") go straight to the payment dialogs, and the page closes with them.
 */
public class OutsidePaymentActivity extends BaseActivity implements PayDialogCallbacks {

	private PayDialogUtil payDialogUtil;
	private String regionCode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outside_payment);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("支付");

		int bill = 0;
		int actId = 0;
		String extend = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 for a missing key, so an absent amount or id is passed on as 0.
			bill = extras.getInt("paymentbillkey");
			actId = extras.getInt("paymentactidkey");
			if (extras.getString("paymentextendkey") != null) {
				extend = extras.getString("paymentextendkey");
			}
			if (extras.getString("regioncode") != null) {
				regionCode = extras.getString("regioncode");
			}
		}

		if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
			finish();
			return;
		}
		payDialogUtil = new PayDialogUtil(this, this, bill, actId, extend, regionCode);
		payDialogUtil.startPayment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null when the login branch finished the page before PayDialogUtil was created.
		if (payDialogUtil != null) {
			payDialogUtil.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The order failed; the pay dialogs show the message. */
	@Override
	public void onSubmit(String msg) {
		// The failure is only logged here.
		Logger.error("OutsidePaymentActivity", msg);
	}

	/** The order was submitted or needed no payment. */
	@Override
	public void onCancel() {
		// Sets the result without finishing; closing is left to onClose.
		setResult(RESULT_OK);
	}

	/** The pay channel was left without paying; the channel dialog stays for another try. */
	@Override
	public void onRetry() {
		GameBoxApplication.postStringMessage("支付已取消");
	}

	@Override
	public void onClose() {
		finish();
	}
}
