/*
 * Shows a full-screen comment dialog with five star views, a text box and two buttons, and reports
 * the score and text through a PayResultCallback. onCreate inflates the layout and calls
 * initViews, which finds every view, routes both buttons to onClick, attaches a CommentTextWatcher
 * to the text box and a shared CommentStarClickListener to each star. The button with the positive
 * id is labelled "取消" and calls onResult, while the negative id is labelled "提交" and calls onError
 * only when the text is non-empty. The score and text are read at click time, so whatever the star
 * and text listeners leave behind is what gets reported.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;

public class CommentDialog extends Dialog implements android.view.View.OnClickListener {
	EditText contentEdit;
	TextView commentNumber;// 当前字数
	TextView tipNumber; // 温馨提醒内容
	TextView negativeButton;
	private TextView commentSum;// 评论字数总和
	private TextView positiveButton;
	private LinearLayout scoreLayout;
	private InputMethodManager inputMethodManager;

	private final int maxLength = 100;
	private PayResultCallback listener;
	ImageView[] starViews;
	int score;// 评分

	public CommentDialog(Context context, PayResultCallback l) {
		super(context, R.style.AlertDialog);
		// Four is the score the callbacks receive unless a star click changes it before a button
		// is pressed.
		score = 4;
		listener = l;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_comment);
		inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;

		initViews();

		this.setCancelable(true);
		// The labels can only be set after initViews, because the button fields are still null
		// before it runs.
		positiveButton.setText("取消");
		negativeButton.setText("提交");
	}

	@Override
	public void onClick(View v) {
		// Clicks on both buttons are dropped whenever StartGuard.startOnce() returns false.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (v.getId() == R.id.btn_dialog_positive) {
			if (listener != null)
				listener.onResult(score, contentEdit.getText().toString());
		} else if (v.getId() == R.id.btn_dialog_negative) {
			// An empty text box hides the keyboard so the tip stays visible, shows the tip and
			// returns without any callback, leaving the dialog open.
			if(contentEdit.getText().length() == 0){
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				}
				tipNumber.setText("评论不能无内容，帅的人都会写评论哦");
				tipNumber.setVisibility(View.VISIBLE);
				return;
			}
			if (listener != null)
				listener.onError(score, contentEdit.getText().toString());
		}
	}
	
	
	private void initViews() {
		starViews = new ImageView[5];
		starViews[0] = (ImageView) findViewById(R.id.starView1);
		starViews[1] = (ImageView) findViewById(R.id.starView2);
		starViews[2] = (ImageView) findViewById(R.id.starView3);
		starViews[3] = (ImageView) findViewById(R.id.starView4);
		starViews[4] = (ImageView) findViewById(R.id.starView5);
		scoreLayout = (LinearLayout) findViewById(R.id.item_score_primary);
		contentEdit = (EditText) findViewById(R.id.dialog_content_edit_tv);
		commentSum = (TextView) findViewById(R.id.comment_sum);
		commentNumber = (TextView) findViewById(R.id.comment_number);
		tipNumber = (TextView) findViewById(R.id.tip_number);
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		// The watcher receives both the dialog and the text box.
		contentEdit.addTextChangedListener(new CommentTextWatcher(this, contentEdit));
		

		for (int i = 0; i < starViews.length; i++) {
			starViews[i].setOnClickListener(starClickListener);
			
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * onCreate calls initViews.
	 */
	private View.OnClickListener starClickListener = new CommentStarClickListener(this);
	
	

}
