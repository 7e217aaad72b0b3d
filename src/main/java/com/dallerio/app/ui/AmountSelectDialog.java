/*
 * Shows a full-screen popup as soon as it is built. The popup holds a grid of preset amount
 * buttons, five per row, and reports the chosen amount to the caller's Handler as a Message with
 * what 0 and the amount in obj. The constructor stores the handler, title and presets, then calls
 * initView, which inflates and displays the popup, fills the grid and attaches
 * AmountSelectTextWatcher and the click listeners. Tapping a preset highlights it and sends its
 * value at once. Submit sends the typed amount if it meets the server minimum; otherwise it posts
 * a notice or closes the popup.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

import java.util.ArrayList;

public class AmountSelectDialog implements View.OnClickListener {

	private PopupWindow popupWindow;

	private TextView titleView;
	private TextView tipsView;
	private TextView tipsInputView;
	private View contentView;
	private View closeButton;
	private TextView submitButton;
	private Context context;
	private LinearLayout buttonLayout;

	/**
	 * These four fields are package-private so AmountSelectTextWatcher can read and write them;
	 * inputText mirrors the edit box's latest text.
	 */
	Handler resultHandler;
	TextView[] amountViews;
	EditText inputEdit;
	String inputText = "";

	private ArrayList<Integer> presetAmounts;

	/**
	 * Default presets are used when the constructor gets a null list. A non-null list replaces
	 * this array in initView, so an empty list yields no buttons.
	 */
	private int[] amounts = new int[] { 6, 18, 98, 168, 328, 628, 10, 20 };
	private String title;

	/**
	 * rootView only supplies the window the popup is anchored to; the popup is already on screen
	 * when the constructor returns.
	 */
	public AmountSelectDialog(Context context, View rootView, Handler resultHandler, ArrayList<Integer> presetAmounts,
			String title, int selectedIndex) {

		this.context = context;
		this.resultHandler = resultHandler;
		this.title = title;
		this.presetAmounts = presetAmounts;
		initView(context, rootView);
		// Runs after initView has shown the popup, so the tips and the custom-amount box stay
		// hidden; the watcher on inputEdit is still registered.
		tipsView.setVisibility(View.GONE);
		tipsInputView.setVisibility(View.GONE);
		inputEdit.setVisibility(View.GONE);

	}

	/**
	 * 初始化弹窗控件
	 */
	private void initView(Context context, View rootView) {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_select, null);
		tipsView = (TextView) contentView.findViewById(R.id.tv_tips);
		tipsInputView = (TextView) contentView.findViewById(R.id.tv_tips_input);
		titleView = (TextView) contentView.findViewById(R.id.topbar_title);
		inputEdit = (EditText) contentView.findViewById(R.id.edit);
		buttonLayout = (LinearLayout) contentView.findViewById(R.id.vertical_linear_layout);

		// 初始化PopupWindow，并设置属性
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		contentView.setBackgroundColor(Color.parseColor("#77000000"));

		// 设置PopupWindow获取焦点
		popupWindow.setFocusable(true);

		// 设置背景透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 在屏幕底部展示
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// The minimum comes from the application's server config. It fills the hint here and is
		// fetched again on submit.
		int minAmount = GameBoxApplication.getInstance().getServerConfig().getMinAmount();
		String hintFormat = context.getString(R.string.dialog_edit_hint);
		String hint = String.format(hintFormat, minAmount);
		inputEdit.setHint(hint);

		// Copies the list into the int array so grid sizing, labelling and click matching all
		// index one array.
		if (presetAmounts != null) {
			amounts = new int[presetAmounts.size()];
			for (int i = 0; i < presetAmounts.size(); i++) {
				amounts[i] = presetAmounts.get(i);
			}
		}

		if (!cn.mibetia.util.StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		// x is the number of rows rounded up and y is the count in a partial last row. For the 8
		// defaults: x = (8+4)/5 = 2 rows, giving 10 slots, and y = 3.
		int num = amounts.length;
		int x = (num + 4) / 5;
		int y = num % 5;
		amountViews = new TextView[x * 5];
		int count = 0;
		for (int i = 0; i < x; i++) {
			// Each row layout supplies five views, tv_1 to tv_5, stored consecutively so slot
			// index equals amount index.
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_select_linearlayout, null);
			amountViews[count] = (TextView) v.findViewById(R.id.tv_1);
			count++;
			amountViews[count] = (TextView) v.findViewById(R.id.tv_2);
			count++;
			amountViews[count] = (TextView) v.findViewById(R.id.tv_3);
			count++;
			amountViews[count] = (TextView) v.findViewById(R.id.tv_4);
			count++;
			amountViews[count] = (TextView) v.findViewById(R.id.tv_5);
			count++;
			buttonLayout.addView(v);
		}

		// Hides the 5 - y trailing slots; with 8 amounts that is slots 9 and 8. INVISIBLE keeps
		// their layout space, unlike GONE. A full last row (y = 0) hides nothing.
		if (y != 0) {
			for (int i = 0; i < (5 - y); i++) {
				amountViews[count - i - 1].setVisibility(View.INVISIBLE);
			}
		}

		closeButton = contentView.findViewById(R.id.btn_public_topbar_close);
		submitButton = (TextView) contentView.findViewById(R.id.btn_submit);
		AmountSelectTextWatcher watcher = new AmountSelectTextWatcher(this);
		inputEdit.addTextChangedListener(watcher);

		bindClickListeners();
	}

	/**
	 * 点击事件处理
	 */
	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Only the first amounts.length slots get a listener, colour, background and label;
		// padding slots stay blank and get no listener.
		for (int i = 0; i < amounts.length; i++) {
			amountViews[i].setOnClickListener(this);
			amountViews[i].setTextColor(Color.parseColor("#3499ff"));
			amountViews[i].setBackgroundResource(R.drawable.z_bg_dallerio_nor);
			amountViews[i].setText(amounts[i] + "");
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(closeButton)) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if (view.equals(submitButton)) {
			// An empty input or a missing handler makes submit just close the popup.
			if (!cn.mibetia.util.StringUtils.isEmpty(inputText) && resultHandler != null) {
				int v = GameBoxApplication.getInstance().getServerConfig().getMinAmount();
				int input = Integer.parseInt(inputText);
				// Below the minimum, a formatted notice is posted through the application and the
				// popup stays open for correction.
				if (input < v) {
					String text = "请输入>=%s的整数金额";
					text = String.format(text, v);
					GameBoxApplication.postStringMessage(text);
				} else {
					Message m = new Message();
					m.what = 0;
					m.obj = input;
					resultHandler.sendMessage(m);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			} else if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else {
			for (int i = 0; i < amounts.length; i++) {
				if (view.equals(amountViews[i])) {
					// Resets every slot, hidden padding included, then highlights only the tapped
					// one.
					for (TextView buttonView : amountViews) {
						buttonView.setTextColor(Color.parseColor("#3499ff"));
						buttonView.setBackgroundResource(R.drawable.z_bg_dallerio_nor);
					}
					amountViews[i].setTextColor(Color.parseColor("#ffffff"));
					amountViews[i].setBackgroundResource(R.drawable.bg_public_btn_blue);
					if (resultHandler != null) {
						Message m = new Message();
						m.what = 0;
						m.obj = amounts[i];
						resultHandler.sendMessage(m);
						// Clearing the box triggers the watcher, whose afterTextChanged skips
						// empty text, so no second message is sent. inputText is re-read so it is
						// empty too.
						inputEdit.setText("");
						inputText = inputEdit.getText().toString();
					}
					break;
				}
			}
		}
	}

}
