/*
 * Runs a payment flow as a chain of dialogs over one host activity. startPayment shows a loading
 * dialog and hands the order parameters to a PayResponseHandler. showPaymentDialog takes a PayInfo
 * and opens either PaymentDialog for the saved pay type or ChoosePayTypeDialog. Both dialogs end
 * in payWithChannel, which either asks for card details through PayByCardDialog or passes the
 * order to a PayTask. The PayTask reports back through the PayCallback methods, which show a
 * TipsDialog, notify the listener and cancel the open dialogs. The inner dialogs share activity,
 * listener and tipsDialog with this class, and the host must forward onActivityResult here.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.PayTypeAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.PayInfo;
import com.dallerio.app.model.PayType;
import com.dallerio.app.pay.PayCallback;
import com.dallerio.app.pay.PayMethod;
import com.dallerio.app.pay.PayTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialogUtil implements PayCallback {
	String tag;
	Activity activity;
	PayDialogCallbacks listener;
	/**
	 * Created on the first payment that reaches PayTask and reused after that; until then
	 * onActivityResult drops results.
	 */
	private PayTask payTask;

	/**
	 * serverId and ticketCode are passed to PayTask.pay, and the other fields below are sent as
	 * request parameters in submitOrder.
	 */
	private int billId;
	private int serverId;
	private String ticketCode;

	private int appId;
	private String payCode;
	private int payType;
	private int flag;
	private String regionCode;

	/**
	 * Each field holds at most one live dialog of its kind, because the code cancels the old
	 * instance before creating a new one.
	 */
	private PaymentDialog paymentDialog;
	private PayByCardDialog payByCardDialog;
	private ChoosePayTypeDialog chooseTypeDialog;
	private PaymentLoadingDialog loadingDialog;
	TipsDialog tipsDialog;

	/**
	 * Gates showLoading; hideLoading acts only once this is false.
	 */
	boolean loading;

	/**
	 * Leaves appId, payType and flag at 0 and payCode null, and submitOrder still puts them into
	 * the request map.
	 */
	public PayDialogUtil(Activity activity, PayDialogCallbacks listener,
			int billId, int serverId, String ticketCode, String regionCode) {
		this.activity = activity;
		this.listener = listener;
		this.billId = billId;
		this.serverId = serverId;
		this.ticketCode = ticketCode;
		this.regionCode = regionCode;
	}

	/**
	 * Leaves serverId at 0 and ticketCode and regionCode null; these still flow into PayTask.pay
	 * and the regioncode parameter.
	 */
	public PayDialogUtil(Activity activity, PayDialogCallbacks listener,
			int billId, String payCode, int payType, int appId, int flag) {
		this.activity = activity;
		this.listener = listener;
		this.billId = billId;
		this.appId = appId;
		this.payCode = payCode;
		this.payType = payType;
		this.flag = flag;
	}

	public void startPayment() {
		// Must be set before submitOrder, or showLoading shows nothing.
		loading = true;
		submitOrder(billId, serverId);
	}

	/**
	 * The host activity must call this from its own onActivityResult so a third-party pay result
	 * reaches PayTask.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (payTask != null) {
			payTask.handleResult(requestCode, resultCode, data);
		}
	}

	// Opens the payment dialog directly when the last used pay type is offered,
	// otherwise lets the user choose one.
	void showPaymentDialog(PayInfo payOrder) {
		// Returns quietly if the activity is closing or the order has no pay type list.
		if (activity == null || activity.isFinishing() || payOrder == null
				|| payOrder.getPayTypes() == null) {
			return;
		}
		// Example: with saved type 3 and offered types 1 and 3, PaymentDialog opens on type 3;
		// with offered types 1 and 2, the chooser opens instead.
		int preChannelId = AppPreferences.getPayType(activity);
		boolean preChannelFound = false;
		for (PayType channel : payOrder.getPayTypes()) {
			if (preChannelId == channel.getTypeId()) {
				preChannelFound = true;
				break;
			}
		}

		if (preChannelFound) {
			// Cancels the previous instance so that repeated calls never stack two dialogs.
			if (paymentDialog != null) {
				paymentDialog.cancel();
			}
			paymentDialog = new PaymentDialog(activity, payOrder, preChannelId);
			paymentDialog.show();
		} else {
			if (chooseTypeDialog != null) {
				chooseTypeDialog.cancel();
			}
			chooseTypeDialog = new ChoosePayTypeDialog(activity, payOrder);
			chooseTypeDialog.show();
		}
	}

	private void submitOrder(int bill, int server_id) {
		// Returns before showing the loading dialog, so no spinner is left behind for a closing
		// activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		showLoading();

		// Numbers are sent as decimal strings, so a bill of 100 becomes "100".
		Map<String, String> params = new HashMap<String, String>();
		params.put("bill", Integer.toString(bill));
		params.put("type", Integer.toString(payType));
		params.put("appid", Integer.toString(appId));
		params.put("code", payCode);
		params.put("flag", Integer.toString(flag));
		params.put("appname", activity.getString(R.string.app_name));
		params.put("regioncode", regionCode);
		// The handler receives this instance, the activity, the request code and the params; this
		// class keeps no reference to it.
		new PayResponseHandler(this, activity, PacketConfig.code300004, params);
	}

	private void showLoading() {
		// Replaces any loading dialog already on screen, so only one is ever visible.
		if (loading) {
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
			loadingDialog = new PaymentLoadingDialog(activity);
			loadingDialog.show();
		}
	}

	final void hideLoading() {
		// All four conditions must hold, so the call does nothing while loading is still true or
		// once the activity is finishing.
		if (!loading && loadingDialog != null && loadingDialog.isShowing()
				&& !activity.isFinishing()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * Resolves channelId with PayMethod.fromCode. For an unknown code it posts an error message
	 * and stops. For the cmcc, cucc and jcard card types it needs both card fields. Otherwise it
	 * pays through the shared PayTask with the order's bill, serverId, ticketCode and custom info.
	 */
	final void payWithChannel(PayInfo payOrder, int channelId, String cardSerial,
			String cardPassword) {
		if (payOrder == null || payOrder.getPayTypes() == null) {
			return;
		}
		PayMethod channel = PayMethod.fromCode(channelId);
		if (PayMethod.none.equals(channel)) {
			GameBoxApplication.postStringMessage("支付方式有误，请重新选择");
			return;
		}
		// The pickers call this with empty card fields, so a card type first opens
		// PayByCardDialog; that dialog calls back with filled fields and then reaches PayTask.
		if ((PayMethod.cmcc.equals(channel) || PayMethod.cucc.equals(channel) || PayMethod.jcard
				.equals(channel))
				&& (StringUtils.isEmpty(cardSerial) || StringUtils.isEmpty(cardPassword))) {
			if (payByCardDialog != null) {
				payByCardDialog.cancel();
				payByCardDialog = null;
			}
			payByCardDialog = new PayByCardDialog(activity, payOrder, channelId);
			payByCardDialog.show();
		} else {
			// The same PayTask is kept for every later payment and for onActivityResult.
			if (payTask == null) {
				payTask = new PayTask(activity, this);
			}
			payTask.pay(channelId, payOrder.getBill(), serverId,
					cardSerial, cardPassword, ticketCode,
					payOrder.getCustomInfo());
		}
	}

	@Override
	public void onSuccess() {
		// The old tips dialog reference is dropped without being cancelled.
		tipsDialog = null;
		tipsDialog = new TipsDialog(activity, "订单已提交",
				"若5分钟后未到账，可致电客服020-55550123", "朕知道了", "",
				new PayButtonListener(this));
		tipsDialog.setOnDismissListener(new PayDismissListener(this));
		tipsDialog.show();
		if (listener != null) {
			// Success is reported through the listener's onCancel method.
			listener.onCancel();
		}

		if (chooseTypeDialog != null) {
			chooseTypeDialog.cancel();
			chooseTypeDialog = null;
		}

		if (paymentDialog != null) {
			paymentDialog.cancel();
			paymentDialog = null;
		}

		if (payByCardDialog != null) {
			payByCardDialog.cancel();
			payByCardDialog = null;
		}
	}

	@Override
	public void onFailure(String msg) {
		tipsDialog = null;
		tipsDialog = new TipsDialog(
				activity,
				"提示",
				StringUtils.isEmpty(msg) ? "请重新提交订单，如有其它疑问可致电客服020-55550123"
						: msg, "朕知道了", "", new PayButtonListenerAlt(this));
		tipsDialog.setOnDismissListener(new PayDismissListenerAlt(this));
		tipsDialog.show();
		if (listener != null) {
			listener.onSubmit(msg);
		}

		if (chooseTypeDialog != null) {
			chooseTypeDialog.cancel();
			chooseTypeDialog = null;
		}

		if (paymentDialog != null) {
			paymentDialog.cancel();
			paymentDialog = null;
		}

		if (payByCardDialog != null) {
			payByCardDialog.cancel();
			payByCardDialog = null;
		}
	}

	@Override
	public void onCancel() {
		if (listener != null) {
			listener.onRetry();
		}
	}

	/**
	 * Lists every pay type in the order. Tapping one saves it as the preferred type, so the next
	 * order skips this list, and then starts payWithChannel with empty card fields.
	 */
	class ChoosePayTypeDialog extends Dialog implements
			View.OnClickListener, AdapterView.OnItemClickListener {
		private TextView ecoinText;
		private TextView billText;
		private TextView tipsText;
		private ListView payTypeList;
		private PayTypeAdapter adapter;
		private PayInfo payOrder;

		public ChoosePayTypeDialog(Context context, PayInfo payInfo) {
			super(context, R.style.AlertDialogBottom);
			payOrder = payInfo;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_choose_pay_type);
			// Sizes the window to fill the screen.
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			ecoinText = (TextView) findViewById(R.id.item_ecoin);
			billText = (TextView) findViewById(R.id.item_bill);
			tipsText = (TextView) findViewById(R.id.item_tips);
			payTypeList = (ListView) findViewById(R.id.pay_type_list);
			findViewById(R.id.btn_public_topbar_close).setOnClickListener(this);

			tipsText.setText(R.string.string_transaction_tips_recharge_time);

			// With no pay types, only the tips text is filled and the list stays empty.
			if (payOrder == null || payOrder.getPayTypes() == null) {
				return;
			}
			ecoinText.setText(activity.getString(R.string.fill_ecoin,
					payOrder.getCbill()));
			// Building the BigDecimal from the string form avoids binary float digits; rounding
			// half up to two places turns 9.995 into "10.00" and 6 into "6.00".
			BigDecimal bg = new BigDecimal(String.valueOf(payOrder.getBill()))
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			String str = bg.toPlainString();
			billText.setText(activity.getString(R.string.fill_bill_sign, str));
			// The header and footer stubs shift list positions, so item clicks look up the item
			// through parent.getAdapter(); the header and footer rows give no PayType and are
			// skipped.
			payTypeList.addHeaderView(new ViewStub(activity));
			payTypeList.addFooterView(new ViewStub(activity));
			adapter = new PayTypeAdapter(payOrder.getPayTypes(), true);
			payTypeList.setAdapter(adapter);
			payTypeList.setOnItemClickListener(this);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			if (tipsDialog != null && tipsDialog.isShowing()) {
				return;
			}
			if (listener != null) {
				listener.onClose();
			}
		}

		@Override
		public void onClick(View v) {
			// StartGuard.startOnce returning false drops the click, so rapid repeated taps do
			// nothing.
			if (!StartGuard.startOnce()) {
				return;
			}
			if (v.getId() == R.id.btn_public_topbar_close) {
				cancel();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!StartGuard.startOnce()) {
				return;
			}
			if (activity == null || activity.isFinishing() || payOrder == null
					|| payOrder.getPayTypes() == null) {
				return;
			}
			Object obj = parent.getAdapter().getItem(position);
			if (obj != null && obj instanceof PayType) {
				PayType channel = (PayType) obj;
				if (channel != null) {
					// The type is saved before paying, so a later showPaymentDialog opens
					// PaymentDialog on it even if this payment fails.
					AppPreferences.savePayType(activity, channel.getTypeId());
					payWithChannel(payOrder, channel.getTypeId(), "", "");
				}
			}
		}
	}

	/**
	 * Shows the preselected pay type with the amounts. The pay type row opens
	 * ExchangePayTypeDialog, which reports the new choice back through onModel, and submit pays
	 * with whichever type onModel stored last.
	 */
	class PaymentDialog extends Dialog implements View.OnClickListener,
			PayModelCallback {

		private PayInfo payOrder;
		private int channelId;
		private PayType selectedChannel;

		private TextView ecoinText;
		private TextView billText;
		private ImageView iconView;
		private TextView nameText;
		private TextView remarkText;
		private TextView tipsText;

		private ExchangePayTypeDialog exchangeDialog;

		private DisplayImageOptions imageOptions = null;

		public PaymentDialog(Context context, PayInfo payOrder, int channelId) {
			super(context, R.style.AlertDialogBottom);
			this.payOrder = payOrder;
			this.channelId = channelId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_payment);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			ecoinText = (TextView) findViewById(R.id.item_ecoin);
			billText = (TextView) findViewById(R.id.item_bill);
			iconView = (ImageView) findViewById(R.id.item_icon);
			nameText = (TextView) findViewById(R.id.item_name);
			remarkText = (TextView) findViewById(R.id.item_remark);
			tipsText = (TextView) findViewById(R.id.item_tips);
			findViewById(R.id.btn_public_topbar_close).setOnClickListener(this);
			findViewById(R.id.item_pay_type_layout).setOnClickListener(this);
			findViewById(R.id.btn_submit).setOnClickListener(this);

			imageOptions = new Builder().showImageOnLoading(R.drawable.bg_image_on_loading)
					.cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			tipsText.setText(R.string.string_transaction_tips_recharge_time);

			if (payOrder == null || payOrder.getPayTypes() == null) {
				return;
			}
			ecoinText.setText(activity.getString(R.string.fill_ecoin,
					payOrder.getCbill()));
			BigDecimal bg = new BigDecimal(String.valueOf(payOrder.getBill()))
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			String str = bg.toPlainString();
			billText.setText(activity.getString(R.string.fill_bill_sign, str));
			// Fills the pay type row through onModel for the entry whose id matches channelId.
			for (PayType channel : payOrder.getPayTypes()) {
				if (channelId == channel.getTypeId()) {
					onModel(channel);
					break;
				}
			}
		}

		@Override
		public void dismiss() {
			super.dismiss();
			if (tipsDialog != null && tipsDialog.isShowing()) {
				return;
			}
			if (listener != null) {
				listener.onClose();
			}
		}

		@Override
		public void onClick(View v) {
			if (!StartGuard.startOnce()) {
				return;
			}
			if (activity == null || activity.isFinishing() || payOrder == null
					|| payOrder.getPayTypes() == null) {
				return;
			}
			if (v.getId() == R.id.btn_public_topbar_close) {
				GameBoxApplication.getInstance().setUpdateMode(2);
				cancel();
			} else if (v.getId() == R.id.item_pay_type_layout) {
				// Only one switcher dialog exists at a time.
				if (exchangeDialog != null) {
					exchangeDialog.cancel();
				}
				exchangeDialog = new ExchangePayTypeDialog(activity,
						payOrder.getPayTypes(), this);
				exchangeDialog.show();
			} else if (v.getId() == R.id.btn_submit) {
				// Passes empty card fields, so card types go on to PayByCardDialog.
				payWithChannel(payOrder, selectedChannel.getTypeId(), "", "");
			}
		}

		@Override
		public void onModel(PayType channel) {
			selectedChannel = channel;

			if (StringUtils.isEmpty(channel.getIcon())) {
				iconView.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(channel.getIcon(), iconView, imageOptions);
				iconView.setVisibility(View.VISIBLE);
			}
			nameText.setText(channel.getName() == null ? "" : channel.getName());
			if (StringUtils.isEmpty(channel.getRemark())) {
				remarkText.setText("");
			} else {
				remarkText.setText(channel.getRemark());
			}
		}
	}

	/**
	 * A list for switching the pay type inside PaymentDialog. Picking an item saves it as the
	 * preferred type and passes it to the PayModelCallback. Any item click closes this dialog,
	 * including a header or footer row.
	 */
	class ExchangePayTypeDialog extends Dialog implements
			View.OnClickListener, AdapterView.OnItemClickListener {
		private List<PayType> channels;
		private TextView tipsText;
		private ListView channelList;
		private PayTypeAdapter adapter;
		/**
		 * Hides the outer class's listener, so inside this dialog "listener" always means the
		 * PayModelCallback.
		 */
		private PayModelCallback listener;

		public ExchangePayTypeDialog(Context context, List channels,
				PayModelCallback listener) {
			super(context, R.style.AlertDialogBottom);
			this.channels = channels;
			this.listener = listener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_exchange_pay_type);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			tipsText = (TextView) findViewById(R.id.item_tips);
			channelList = (ListView) findViewById(R.id.pay_type_list);
			findViewById(R.id.btn_public_topbar_back).setOnClickListener(this);

			tipsText.setText(R.string.string_transaction_tips_recharge_time);

			// A null list leaves the dialog showing only its tips text.
			if (channels == null) {
				return;
			}

			channelList.addHeaderView(new ViewStub(activity));
			channelList.addFooterView(new ViewStub(activity));
			adapter = new PayTypeAdapter(channels, false);
			channelList.setAdapter(adapter);
			channelList.setOnItemClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (!StartGuard.startOnce()) {
				return;
			}
			if (v.getId() == R.id.btn_public_topbar_back) {
				cancel();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!StartGuard.startOnce()) {
				return;
			}
			if (activity == null || activity.isFinishing()) {
				return;
			}
			Object obj = parent.getAdapter().getItem(position);
			if (obj != null && obj instanceof PayType) {
				PayType channel = (PayType) obj;
				if (channel != null) {
					AppPreferences.savePayType(activity, channel.getTypeId());
					if (listener != null) {
						listener.onModel(channel);
					}
				}
			}
			cancel();
		}
	}

	/**
	 * Collects a card serial and password for card pay types and submits them to payWithChannel
	 * once both are non-empty.
	 */
	class PayByCardDialog extends Dialog implements View.OnClickListener {
		private PayInfo payOrder;
		private int channelId;

		/**
		 * Built by the field initializer, so it already exists when onCreate attaches it to both
		 * inputs.
		 */
		private TextWatcher cardWatcher = new PayCardTextWatcher(this);

		private TextView titleText;
		private TextView ecoinText;
		private TextView billText;
		private EditText serialInput;
		private EditText passwordInput;
		private TextView tipsText;
		TextView submitButton;

		public PayByCardDialog(Context context, PayInfo payOrder, int channelId) {
			super(context, R.style.AlertDialogBottom);
			this.payOrder = payOrder;
			this.channelId = channelId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_input_card_info);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			titleText = (TextView) findViewById(R.id.topbar_title);
			ecoinText = (TextView) findViewById(R.id.item_ecoin);
			billText = (TextView) findViewById(R.id.item_bill);
			serialInput = (EditText) findViewById(R.id.edit_card_serial_number);
			passwordInput = (EditText) findViewById(R.id.edit_card_password);
			tipsText = (TextView) findViewById(R.id.item_tips);
			submitButton = (TextView) findViewById(R.id.btn_submit);
			findViewById(R.id.btn_public_topbar_close).setOnClickListener(this);
			submitButton.setOnClickListener(this);

			tipsText.setText(R.string.string_transaction_tips_recharge_card);

			// The single-pass loop lets break skip the order details while still attaching the
			// text watchers below.
			do {
				if (payOrder == null || payOrder.getPayTypes() == null) {
					break;
				}
				ecoinText.setText(activity.getString(R.string.fill_ecoin,
						payOrder.getCbill()));
				// Passes the raw bill value, unlike the other dialogs, which round it to two
				// decimal places first.
				billText.setText(activity.getString(R.string.fill_bill_sign,
						payOrder.getBill()));
				for (PayType channel : payOrder.getPayTypes()) {
					if (channel.getTypeId() == channelId) {
						titleText.setText(channel.getName());
						break;
					}
				}
			} while (false);
			serialInput.addTextChangedListener(cardWatcher);
			passwordInput.addTextChangedListener(cardWatcher);
		}

		/**
		 * Checks the serial before the password and stops at the first empty one; showError
		 * decides whether that field gets an inline error and focus. Example: serial "123" with an
		 * empty password returns false and, when showError is true, marks the password field.
		 */
		final boolean validateInputs(boolean showError) {
			if (serialInput.getText() == null
					|| serialInput.getText().toString().length() == 0) {
				if (showError) {
					showInputError(serialInput,
							activity.getText(R.string.input_card_info_edit_hint_serial_number));
				}
				return false;
			}
			if (passwordInput.getText() == null
					|| passwordInput.getText().toString().length() == 0) {
				if (showError) {
					showInputError(passwordInput,
							activity.getText(R.string.input_card_info_edit_hint_password));
				}
				return false;
			}
			return true;
		}

		private void showInputError(TextView input, CharSequence errorMsg) {
			// The red span covers the whole message; setError shows it on the field, and
			// requestFocus moves the cursor there.
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					errorMsg);
			ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
			input.setError(ssbuilder);
			input.requestFocus();
		}

		@Override
		public void onClick(View v) {
			if (!StartGuard.startOnce()) {
				return;
			}
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (v.getId() == R.id.btn_public_topbar_close) {
				cancel();
			} else if (v.getId() == R.id.btn_submit) {
				// The inputs are passed exactly as typed, without trimming.
				if (validateInputs(true)) {
					payWithChannel(payOrder, channelId, serialInput.getText()
							.toString(), passwordInput.getText().toString());
				}
			}
		}
	}
}
