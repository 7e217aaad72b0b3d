/*
 * Displays the confirmation screen after a withdrawal request is submitted. onCreate tints the
 * status bar on API 19 and above, sets the success layout and sets the title text.
 * ProfitToCashActivity starts it with request code 10086 and finishes itself when this screen
 * returns.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dallerio.app.R;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.ui.base.BaseActivity;

public class ProfitToCashResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			StatusBarHelper tintManager = new StatusBarHelper(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		setContentView(R.layout.activity_withdrawals_success);

	    TitleOneTextView titleView = (TitleOneTextView) findViewById(R.id.title);
	    titleView.setTitle(getString(R.string.profit_apply_title));
	}


	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; the other window flags are written
        // back unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
