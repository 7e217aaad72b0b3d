/*
 * Builds a reusable top bar by inflating the title_one_text layout into itself and exposing
 * setters for the centre and right texts. A tap on the title or the back icon sends a broadcast
 * through ActivityNavigator and then hides the soft keyboard. A long press on the title is handed
 * to TitleLongClickListener.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

public class TitleOneTextView extends RelativeLayout implements OnClickListener {

	private TextView titleView;
	private TextView rightTitleView;
	private ImageView backView;

	int mode = 0;

	private BaseActivity host;

	public TitleOneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TitleOneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TitleOneTextView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// The layout must be inflated into this view before the findViewById calls below; until
		// then those calls find nothing.
		LayoutInflater.from(getContext()).inflate(R.layout.title_one_text, this);
		
		titleView = ((TextView) findViewById(R.id.topbar_title));
		rightTitleView = ((TextView) findViewById(R.id.topbar_right_title));
		backView = ((ImageView) findViewById(R.id.btn_public_topbar_back));

		backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
		
		// The long-press listener gets this bar rather than the activity.
		titleView.setOnLongClickListener(new TitleLongClickListener(this));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setRightTitle(String text) {
		rightTitleView.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Only these two ids act. The right title has a click listener but matches neither id, so
		// tapping it does nothing.
		if ((v.getId() == R.id.topbar_title)
				|| (v.getId() == R.id.btn_public_topbar_back)) {
			// The cast needs the bar to sit in a BaseActivity; any other context would throw a
			// ClassCastException.
			host=(BaseActivity) getContext();
			// The broadcast key is the activity's class name followed by its getCreatedTime value.
			ActivityNavigator.sendBroadcast(getContext(), getContext().getClass().getName()+host.getCreatedTime());
			KeyboardUtil.hideSoftInput(host);
		}
	}
}
