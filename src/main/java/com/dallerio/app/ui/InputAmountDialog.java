/*
 * A bottom-styled dialog where the user types a custom recharge amount for ChooseAmountActivity.
 * It reads the activity's minAmount and maxAmount for its hint and a length limit. Validation and
 * payment are left to the activity: close calls dismissInputDialog and submit calls
 * submitInputAmount.
 */
package com.dallerio.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;

class InputAmountDialog extends Dialog implements View.OnClickListener {

    final ChooseAmountActivity activity;
    EditText amountEdit;
    TextView tipsText;
    TextView submitButton;

    /**
     * Holds the activity for its range fields and callbacks, while context supplies the window.
     */
    public InputAmountDialog(ChooseAmountActivity activity, Context context) {
        super(context, R.style.AlertDialogBottom);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_amount);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        amountEdit = (EditText) findViewById(R.id.edit_amount);
        tipsText = (TextView) findViewById(R.id.edit_amount_tips);
        submitButton = (TextView) findViewById(R.id.btn_submit);

        findViewById(R.id.btn_public_topbar_close).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setCancelable(true);

        String hintStr = activity.getString(R.string.input_amount_edit_hint_amount, activity.minAmount, activity.maxAmount);
        amountEdit.setHint(hintStr);
        amountEdit.addTextChangedListener(new InputAmountDialogWatcher(this));
        // One character more than the digits of maxAmount, so a maximum of 5000 allows 5
        // characters; the range itself is checked only in submitInputAmount.
        int maxLen = Integer.toString(activity.maxAmount).length() + 1;
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    @Override
    public void onClick(View v) {
        // 屏蔽短时间内的重复触发
        if (!StartGuard.startOnce()) {
            return;
        }

        if (v.getId() == R.id.btn_public_topbar_close) {
            activity.dismissInputDialog();

        } else if (v.getId() == R.id.btn_submit) {
            activity.submitInputAmount();
        }
    }
}
