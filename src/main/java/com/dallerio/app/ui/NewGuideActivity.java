/*
 * Shows the static guide layout under the title 新手指引. It loads nothing and handles no input beyond
 * what BaseActivity provides.
 */
package com.dallerio.app.ui;

import android.os.Bundle;

import com.dallerio.app.R;
import com.dallerio.app.ui.base.BaseActivity;

/**
 * 新手指引: how to use the app, in a few steps.
 */
public class NewGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("新手指引");
	}
}
