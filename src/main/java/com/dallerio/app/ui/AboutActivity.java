/*
 * Shows a fixed title and the installed versionName from PackageManager; if the lookup fails or
 * versionName is null, the version line shows only its label.
 */
package com.dallerio.app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.ui.base.BaseActivity;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("关于我们");
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_version)).setText("版本号：" + (version == null ? "" : version));
	}
}
