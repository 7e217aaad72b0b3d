/*
 * Shows a dialog with a title, an editable text field, a clear button and up to two action
 * buttons, and lets the caller check the entered text against optional length limits. The
 * constructor's texts are applied in onCreate, and button clicks are forwarded to a
 * DualDialogCallbackV. The dialog never validates or dismisses on a button click itself. Any
 * checking or closing is up to the callback, for example through getInputText() and
 * validateInput().
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.EmojiInputFilter;
import com.dallerio.app.common.StartGuard;
import cn.mibetia.util.StringUtils;

public class TipsEditDialog extends Dialog implements View.OnClickListener {

	private DualDialogCallbackV clickListener;
	private TextView titleView;
	EditText inputEdit;
	View clearButton;
	private TextView positiveButton;
	private TextView negativeButton;
	private View buttonDivider;
	private String title;
	private String content;
	
	private int minLength;

	private String minLengthError;

	private int maxLength;

	private String maxLengthError;
	private String hint;
	private String positiveText;
	private String negativeText;

    /**
     * Takes effect only when minLength is positive and maxLength is at least minLength; see
     * validateInput.
     */
    public void setMinLength(int minLength, String lengthRestrictsErrorMsg) {
        this.minLength = minLength;
        this.minLengthError = lengthRestrictsErrorMsg;
    }

    public void setMaxLength(int maxLength, String maxLengthError) {
        this.maxLength = maxLength;
        this.maxLengthError = maxLengthError;
    }

    public TipsEditDialog(Context context, String title, String content,String hint,
			String btnpositive, String btnNegative,
			DualDialogCallbackV clickListener) {
		super(context, R.style.AlertDialog);
		this.clickListener = clickListener;
		this.title = title;
		this.content = content;
		this.hint = hint;
		positiveText = btnpositive;
		negativeText = btnNegative;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_frame_edit);
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		layoutparams.height = -1;
		layoutparams.width = -1;
		initViews();
		setCancelable(true);
		titleView.setText(title);
		// A null content leaves the field empty, so only the hint is shown.
		if(content != null)
		inputEdit.setText(content);
		inputEdit.setHint(hint);
		positiveButton.setText(positiveText);
		negativeButton.setText(negativeText);
		if (StringUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		 
		// Both watchers are attached after the initial text is set, so setting that text does not
		// trigger them.
		final ErrorClearWatcher errorClearWatcher = new ErrorClearWatcher(this);
	    c_addWatchers(errorClearWatcher);
		// Sets only the starting visibility of the clear button, from the text just placed in the
		// field.
		if(inputEdit.getText()!=null && inputEdit.getText().length()>0){
			clearButton.setVisibility(View.VISIBLE);
		}else{
			clearButton.setVisibility(View.GONE);
		}
	}

	private void c_addWatchers(ErrorClearWatcher errorClearWatcher) {
	    inputEdit.addTextChangedListener(errorClearWatcher);
		inputEdit.addTextChangedListener(new EmojiInputFilter(inputEdit));
	}
	
	/**
	 * Returns null only when the field's Editable is null; otherwise the current text, which may
	 * be empty.
	 */
	public String getInputText(){
		if(inputEdit.getText()==null){
		    return null;
		}
		return inputEdit.getText().toString();
	}
	
	/**
	 * With limits unset (both 0) or inconsistent, only empty text fails. Otherwise the length must
	 * lie in [minLength, maxLength]. With 2 and 10, "a" shows minLengthError, 11 characters show
	 * maxLengthError, and 2 to 10 pass. Calling only setMinLength(2, ...) leaves maxLength 0 < 2,
	 * so only emptiness is checked.
	 */
	public boolean validateInput() {
        if (minLength <= 0 || maxLength < minLength) {
            if (inputEdit.getText() == null || inputEdit.getText().toString().length() == 0) {
                showInputError(inputEdit, "请输入内容");
                return false;
            }
        } else {
            if (inputEdit.getText() == null || inputEdit.getText().toString().length() < minLength) {
                showInputError(inputEdit, minLengthError);
                return false;
            } else if (inputEdit.getText().toString().length() > maxLength) {
                showInputError(inputEdit, maxLengthError);
                return false;
            }
        }
        
        return true;
    }
	
	/**
	 * Colours the whole message red with a span, sets it as the view's error and moves focus to
	 * that view.
	 */
	private static void showInputError(TextView target, CharSequence hint) {
		ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);  
        
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(hint);
        ssbuilder.setSpan(fcsRed, 0, hint.length(), 0); 
        
        target.setError(ssbuilder);
        target.requestFocus();
    }

	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.btn_dialog_positive) {
			// No dismiss fallback here: with a null callback the positive and negative buttons do
			// nothing.
			if (clickListener != null) {
				clickListener.onFirstAction(this);
			} 
		} else if (view.getId() == R.id.btn_dialog_negative) {
			if (clickListener != null) {
				clickListener.onSecondAction(this);
			} 
		}else if (view.getId() == R.id.ic_edit_clear) {
			
				// Clearing fires the attached text watchers like any other edit.
				inputEdit.setText("");
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		inputEdit = (EditText) findViewById(R.id.dialog_content);
		clearButton = findViewById(R.id.ic_edit_clear);
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
		buttonDivider = findViewById(R.id.line_dialog_btn);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
}
