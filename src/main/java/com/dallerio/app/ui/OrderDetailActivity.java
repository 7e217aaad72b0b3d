/*
 * Reads the order id, the origin and the game from the intent, fetches the order through
 * GameApi.getItemDetail, and fills six labels from the parsed OrderDetails. Replies are matched
 * against the stored request id. The progress view is shown while the request runs and hidden on
 * either reply.
 */
package com.dallerio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.OrderDetails;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.Locale;

/**
 * 订单详情 of the order "order_id". Opened from the recharge page ("from" = recharge_activity)
 * with its game ("gameinfokey"), it then offers to download or open that game.
 */
public class OrderDetailActivity extends BaseActivity implements ResultCallback {

	GameInfo gameInfo;
	TipsDialog tipsDialog;
	/**
	 * Defaults to "", so a missing extra shows an empty order number and skips the request.
	 */
	private String orderId = "";
	private String from = "";
	private int requestId;

	private TextView nameText;
	private TextView idText;
	private TextView typeText;
	private TextView accountText;
	private TextView cbillText;
	private TextView billText;
	private TextView pointText;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("订单详情");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("order_id") != null) {
				orderId = extras.getString("order_id");
			}
			if (extras.getString("from") != null) {
				from = extras.getString("from");
			}
			gameInfo = (GameInfo) extras.getSerializable("gameinfokey");
		}
		nameText = (TextView) findViewById(R.id.order_detail_name);
		idText = (TextView) findViewById(R.id.order_detail_id);
		typeText = (TextView) findViewById(R.id.order_detail_type);
		accountText = (TextView) findViewById(R.id.order_detail_account);
		cbillText = (TextView) findViewById(R.id.order_detail_cbill);
		billText = (TextView) findViewById(R.id.order_detail_bill);
		pointText = (TextView) findViewById(R.id.order_detail_point);
		progressView = findViewById(R.id.refresh_progress);

		idText.setText("订单号：" + orderId);
		// Without an id no request is made and the progress view stays hidden.
		if (StringUtils.isEmpty(orderId)) {
			GameBoxApplication.postStringMessage("数据异常");
		} else {
			progressView.setVisibility(View.VISIBLE);
			requestId = GameApi.getItemDetail(this, orderId, this);
		}
	}

	/**
	 * Unknown codes, including 0, fall back to 其他. For example, type 2 gives Q币.
	 */
	private static String typeName(int type) {
		switch (type) {
		case 1:
			return "话费";
		case 2:
			return "Q币";
		case 3:
			return "移动";
		case 4:
			return "游戏";
		default:
			return "其他";
		}
	}

	private void showDetails(OrderDetails details) {
		// A null name or code prints as empty text rather than "null".
		nameText.setText("商品名称：" + (details.name == null ? "" : details.name));
		typeText.setText("充值类别：" + typeName(details.type));
		accountText.setText("充值账号：" + (details.code == null ? "" : details.code));
		// cbill is divided by 100 before formatting, so 1050 shows 10.50元, while bill is formatted
		// as it is.
		cbillText.setText(String.format(Locale.CHINA, "订单金额：%.2f元", details.cbill / 100.0));
		billText.setText(String.format(Locale.CHINA, "实付金额：%.2f元", details.bill));
		pointText.setText("使用积分：" + details.point);
	}

	@Override
	public void onResult(String json, String regionCode, int id) {
		if (id != requestId) {
			return;
		}
		progressView.setVisibility(View.GONE);
		OrderDetails details = StringUtils.isEmpty(json) ? null
				: GsonUtil.getInstance().fromJson(json, OrderDetails.class);
		// A failed or empty parse leaves the labels as they were, but the dialog below can still
		// appear.
		if (details != null) {
			showDetails(details);
		}
		// isFinishing is checked because showing a dialog on a closing activity's window can
		// throw. The dialog is held in tipsDialog, and its buttons go to
		// OrderDetailDialogListener.
		if ("recharge_activity".equals(from) && gameInfo != null && !isFinishing()) {
			tipsDialog = new TipsDialog(this, "提示", "订单已提交，去玩《" + gameInfo.getAppName() + "》吧",
					"去玩游戏", "关闭", new OrderDetailDialogListener(this));
			tipsDialog.show();
		}
	}

	@Override
	public void onError(boolean fromServer, String message, int id) {
		if (id != requestId) {
			return;
		}
		progressView.setVisibility(View.GONE);
		// Failures that are not from the server get a fixed network message instead of the given
		// one.
		GameBoxApplication.postStringMessage(fromServer ? message : "网络不给力，请稍后再试");
	}
}
